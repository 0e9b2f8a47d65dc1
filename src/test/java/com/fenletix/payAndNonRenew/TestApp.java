package com.fenletix.payAndNonRenew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.fenletix.payAndNonRenew.data.repository.SubscriptionRepository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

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
    public static void startLifecycle() {
        Robolectric.setupContentProvider(InitializationProvider.class, STARTUP_AUTHORITY);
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
}
