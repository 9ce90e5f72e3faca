/*
 * Checks TextReaderActivity's idle-work queue and its fling-exit switch. It also checks that the
 * reader applies its saved screen-off time while resumed and restores the system value when
 * paused. The idle helper posts empty work and then drains the main looper, so each call gives
 * queued idle work one turn.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.provider.Settings;

import com.tormelin.setting.SettingManager;
import com.tormelin.setting.power.PowerSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {
    @Test
    public void idleWorkRunsOnceUnlessTakenBackAndSwipeFollowsThePage() {
        TextReaderActivity activity = Robolectric.buildActivity(TextReaderActivity.class).setup().get();
        final AtomicInteger runs = new AtomicInteger();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                runs.incrementAndGet();
            }
        };
        activity.workOnIdle(work);
        // Queuing the same Runnable twice still runs it only once.
        activity.workOnIdle(work);
        idle(activity);
        assertEquals(1, runs.get());

        activity.workOnIdle(work);
        // The work is removed before the idle pass, so the count stays at 1.
        activity.removeIdleWork(work);
        idle(activity);
        assertEquals(1, runs.get());

        activity.disableFlingExit();
        assertFalse(activity.isNeedExcuteFlingExit());
        activity.enableFlingExit();
        assertTrue(activity.isNeedExcuteFlingExit());
    }

    /** Lets the main thread go idle once: a message passes, then the idle handlers run. */
    private static void idle(TextReaderActivity activity) {
        // The empty work gives the looper something to finish before it goes idle.
        activity.postWork(new Runnable() {
            @Override
            public void run() {
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readerScreenOffTimeIsSetWhileInFrontAndPutBackAfter() {
        // commit writes synchronously, so the saved 600000 ms is in place before the reader is
        // built.
        ApplicationInit.app.getSharedPreferences(SettingManager.PREFS_NAME, 0).edit()
                .putInt(PowerSaveUtil.KEY_SCREEN_OFF_TIME, 600000).commit();
        // This 30000 ms system value is the one the reader must put back.
        Settings.System.putInt(ApplicationInit.app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);

        org.robolectric.android.controller.ActivityController<TextReaderActivity> controller =
                Robolectric.buildActivity(TextReaderActivity.class).setup();
        // While the reader is resumed, its 600000 ms is in effect.
        assertEquals(600000, PowerSaveUtil.readCurrentState(controller.get()));
        controller.pause();
        // Pausing puts the 30000 ms system value back.
        assertEquals(30000, PowerSaveUtil.readCurrentState(controller.get()));
    }
}
