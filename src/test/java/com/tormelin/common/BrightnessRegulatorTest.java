/*
 * Checks the brightness regulator against the activity window's screenBrightness. By default there
 * is no override. With the system level off, a progress of 0 gives the lowest level, and saving
 * 100 doesn't change the current window. A later activity picks the saved level up, and switching
 * back to the system level removes the override.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrightnessRegulatorTest {
    @Test
    public void aSavedLevelOutlivesTheReaderAndTheSystemLevelOverridesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrightnessRegulator regulator = BrightnessRegulator.createBrightnessRegulator(activity, new FrameLayout(activity));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);

        regulator.userSystemLight(false);
        // Progress 0 maps to 0.05, not 0, so the screen never goes fully dark.
        regulator.setProgressData(0);
        // Saving 100 stores the level without applying it, so the window is still at 0.05.
        regulator.saveProgressData(100);
        assertEquals(0.05f, activity.getWindow().getAttributes().screenBrightness, 1e-4f);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        BrightnessRegulator.resumeBrightness(next);
        // The saved 100 becomes full brightness, 1.0, on the new activity.
        assertEquals(1f, next.getWindow().getAttributes().screenBrightness, 1e-4f);
        // getBrightData returns the saved level, not the 0 still applied to the first window.
        assertEquals(100, regulator.getBrightData());

        regulator.userSystemLight(true);
        // Turning the system level back on clears the override entirely.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0f);
    }
}
