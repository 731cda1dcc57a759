/*
 * Checks the start-up path. The first test confirms the manifest's application and launcher
 * activity, then waits for the splash screen to start LoginActivity and finish itself. The second
 * test leaves the splash before its progress ends and checks that nothing is started afterwards.
 */
package com.tallatix.epstopik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tallatix.epstopik.ui.LoginActivity;
import com.tallatix.epstopik.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, with the API stand-in running: the application from the
 * manifest, then its launcher activity, which opens sign-in after its five-second progress.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ServerTestBase {

    @Test
    public void splashOpensSignInAfterItsProgress() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof EPSApplication);

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent started = null;
        // Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each time so
        // the splash's delayed work can run.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(splash).getNextStartedActivity();
        }

        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        // The splash must finish itself so that Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftBeforeItsEndOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Half a second here and 5.5 more below make six seconds in all, past the five-second
        // progress of a splash that is already destroyed.
        Thread.sleep(500);
        splash.pause().stop().destroy();

        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
