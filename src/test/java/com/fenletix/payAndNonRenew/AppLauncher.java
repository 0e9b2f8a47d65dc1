package com.fenletix.payAndNonRenew;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric, its host here, through the real manifest and Application, and
 * prints the texts of the first screen. Not one of the tests: run it with
 * {@code mvn test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        TestApp.startLifecycle();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + controller.get().getString(R.string.app_name) + " ==");
        for (String text : TestApp.texts(controller.get().findViewById(R.id.nav_host_fragment))) {
            System.out.println("screen: " + text);
        }
        TestApp.close(controller);
    }
}
