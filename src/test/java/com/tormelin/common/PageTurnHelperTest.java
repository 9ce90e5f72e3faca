/*
 * Checks the page geometry that PageTurnHelper works out for a 1080 by 1920 display: the page
 * width, two margin rectangles built from dimension resources, and the page rectangle.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageTurnHelperTest {
    @Test
    public void theFrameAddsItsInsetsToTheMarginExceptInTheHorizontalLayout() {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.widthPixels = 1080;
        metrics.heightPixels = 1920;
        // The getters are read only after apply has been given the metrics. The resource sizes are
        // read from the running app context so the expected values match its configuration.
        PageTurnHelper.apply(metrics);
        int h = ApplicationInit.appContext.getResources().getDimensionPixelSize(R.dimen.reader_page_margin_horizontal);
        int v = ApplicationInit.appContext.getResources().getDimensionPixelSize(R.dimen.reader_page_margin_vertical);
        int inset = ApplicationInit.appContext.getResources().getDimensionPixelSize(R.dimen.reader_page_frame_inset);

        assertEquals(1080, PageTurnHelper.getPageWidth());
        assertEquals(new Rect(h, v, h, v), PageTurnHelper.getHorizontalPageMargin());
        // Only getPageMargin adds the frame inset, on all four sides. getPageRect uses the bare
        // margins, so with h = 10 and v = 20 it would be (10, 20, 1070, 1900).
        assertEquals(new Rect(h + inset, v + inset, h + inset, v + inset), PageTurnHelper.getPageMargin());
        assertEquals(new Rect(h, v, 1080 - h, 1920 - v), PageTurnHelper.getPageRect());
    }
}
