package com.fenletix.payAndNonRenew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;
import com.fenletix.payAndNonRenew.persistence.ContentSynchronizer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/**
 * Test helper: hosts the app as Android would under Robolectric, with its servers played by
 * a MockWebServer.
 */
public final class TestApp {

    public static final String STARTUP_AUTHORITY = "com.fenletix.payAndNonRenew.androidx-startup";

    private TestApp() {
    }

    /**
     * Robolectric creates no manifest providers: start androidx.startup's provider, which starts
     * ProcessLifecycleOwner, as Android does before the first activity.
     */
    public static void startLifecycle() throws Exception {
        // a new process: androidx.startup's AppInitializer, kept in a static field, is forgotten,
        // so that the provider starts ProcessLifecycleOwner for this test's Application too
        Field initializer = AppInitializer.class.getDeclaredField("sInstance");
        initializer.setAccessible(true);
        initializer.set(null, null);
        Robolectric.setupContentProvider(InitializationProvider.class, STARTUP_AUTHORITY);

        // a new process: view models get this test's Application, not the first test's that
        // lifecycle's static AndroidViewModelFactory kept
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);

        // and ProcessLifecycleOwner, which outlives the test, tells only this Application's
        // ContentSynchronizer, not those of earlier tests
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Field observers = LifecycleRegistry.class.getDeclaredField("observerMap");
        observers.setAccessible(true);
        List<LifecycleObserver> earlier = new ArrayList<>();
        for (Object entry : (Iterable<?>) observers.get(registry)) {
            Object observer = ((Map.Entry<?, ?>) entry).getKey();
            if (observer != ContentSynchronizer.getInstance()) earlier.add((LifecycleObserver) observer);
        }
        earlier.forEach(registry::removeObserver);
    }

    /**
     * Points the API and sync settings at the server and replaces the repository that an earlier
     * test left (it is a static singleton) by a new one over this test's Application.
     */
    public static SubscriptionRepository freshRepository(MockWebServer server) throws Exception {
        String url = server.url("/").toString();
        System.setProperty("naga.api.url", url);
        System.setProperty("sync.url", url);
        for (String name : new String[] {"mInstance", "mSubscription"}) {
            Field field = SubscriptionRepository.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        return SubscriptionRepository.getInstance((Application) RuntimeEnvironment.getApplication());
    }

    /**
     * Stops and destroys the activity, then lets ProcessLifecycleOwner's delayed stop run, so that
     * the next test's first activity is a foreground event again.
     */
    public static void close(ActivityController<?> controller) {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Runs the main looper until the condition holds, while the app's background threads work;
     * fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("condition not met in time");
    }

    /**
     * @return the texts that the view and its children show, in order
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
