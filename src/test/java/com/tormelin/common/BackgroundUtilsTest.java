/*
 * Applies night and day modes to a plain view and reads back its layer type. Night with true sets
 * a hardware layer and day with true removes it. apply with false sets the hardware layer again,
 * and applyNightMode with 0 removes it. applyNightTheme with a null target must not throw.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundUtilsTest {
    @Test
    public void nightDarkensTheViewAndDayFlagsAreTheOpposite() {
        View view = new View(RuntimeEnvironment.getApplication());
        BackgroundUtils.applyNightMode(view, true);
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());

        BackgroundUtils.applyDayMode(view, true);
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());

        // apply with false leaves the same layer type that night mode does.
        BackgroundUtils.apply(view, false);
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());
        BackgroundUtils.applyNightMode(view, 0);
        assertEquals(View.LAYER_TYPE_NONE, view.getLayerType());
        // Passes as long as no exception is thrown for a null target.
        BackgroundUtils.applyNightTheme(null, true);
    }
}
