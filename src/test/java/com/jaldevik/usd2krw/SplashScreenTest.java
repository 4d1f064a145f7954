/*
 * Checks the splash hand-off with the ad library stubbed so that every interstitial load fails.
 * MainActivity must start once one second of main-looper time has passed, and nothing may start
 * when the splash is finished and destroyed before that.
 */
package com.jaldevik.usd2krw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void startsMainActivityAfterOneSecondWhenNoAdLoads() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Right after setup, nothing has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Advances the main-looper clock by one second; the idle after it runs anything that is
        // due by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Besides starting MainActivity, the splash must also finish itself.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void leavingBeforeOneSecondStartsNothing() {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash is finished and taken through to destroy before the second passes, so the
        // delayed start must not fire afterwards.
        controller.get().finish();
        controller.pause().stop().destroy();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
