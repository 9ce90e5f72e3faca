/*
 * Tests end to end that the Changdu home screen shows AppAdvertDialog for a home pop-up that the
 * local test back end reports as running, with its picture loaded, and that tapping its close view
 * removes it. popup looks the dialog up by tag in whichever screen the home currently shows.
 * runUntil advances the main looper's clock and sleeps in turns because the data arrives through
 * background work.
 */
package com.tormelin.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class AppAdvertDialogTest {

    /**
     * Returns null when the home has no current screen or that screen has no fragment under
     * AppAdvertDialog.TAG; the current screen is cast to FragmentActivity.
     */
    private static Fragment popup(Changdu home) {
        FragmentActivity shown = (FragmentActivity) home.getCurrentActivity();
        return shown == null ? null : shown.getSupportFragmentManager().findFragmentByTag(AppAdvertDialog.TAG);
    }

    /** Runs the main looper, its clock going on as on a device, until the condition holds (10 s at most). */
    private static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 100 ms and sleeps 20 ms of real time; if the
        // condition never holds, the loop just ends and the assertions that follow report it.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void theHomeScreenShowsTheRunningAdPopUpWithItsPictureUntilItIsClosed() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        long now = System.currentTimeMillis();
        // The pop-up's window began a minute ago and ends an hour from now, so it counts as
        // running when the home screen asks.
        backEnd.addHomePopup("ndaction:readonline(bookid=8003)", now - 60_000, now + 3_600_000);
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup();
        try {
            Changdu home = controller.get();
            runUntil(() -> popup(home) != null);
            AppAdvertDialog dialog = (AppAdvertDialog) popup(home);
            assertNotNull(dialog);
            // A drawable on the advert image means the picture was fetched and set.
            assertNotNull(dialog.getViewHolder().binding.advert.getDrawable());

            dialog.getViewHolder().binding.advertClose.performClick();
            runUntil(() -> popup(home) == null);
            assertNull(popup(home));
            // The closed dialog is no longer added to any fragment manager.
            assertFalse(dialog.isAdded());
        } finally {
            // Destroying the home in finally ends it even when an assertion fails.
            controller.pause().stop().destroy();
        }
    }
}
