package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(BackgroundUtils.isNightApplied(view));
        assertEquals(View.LAYER_TYPE_HARDWARE, view.getLayerType());

        BackgroundUtils.applyDayMode(view, true);
        assertFalse(BackgroundUtils.isNightApplied(view));

        BackgroundUtils.apply(view, false);
        assertTrue(BackgroundUtils.isNightApplied(view));
        BackgroundUtils.applyNightMode(view, 0);
        assertFalse(BackgroundUtils.isNightApplied(view));
        BackgroundUtils.applyNightTheme(null, true);
    }
}
