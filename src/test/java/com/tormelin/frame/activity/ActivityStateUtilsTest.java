/*
 * Tests how ActivityStateUtils reads a view's day or night mode and its visibility from the screen
 * that holds the view. The first test uses a screen that answers the mode itself through
 * ActivityCallback. The second uses a plain BaseActivity under the "night" resource qualifier,
 * with the app-wide mode set to follow the system. The second test sets MODE_NIGHT_NO on the
 * shared manager at its end.
 */
package com.tormelin.frame.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import delegate.AppCompatDelegateManager;

@RunWith(RobolectricTestRunner.class)
public class ActivityStateUtilsTest {
    /**
     * A screen that reports night through ActivityCallback.isDayMode returning false.
     */
    public static class NightReader extends BaseActivity implements ActivityCallback {
        @Override
        public boolean isDayMode() {
            return false;
        }
    }

    @Test
    public void aThemedScreenDecidesForItsViews() {
        NightReader reader = Robolectric.buildActivity(NightReader.class).setup().get();
        View view = new View(reader);
        // The view's mode comes from the screen's own answer, even though the test config has no
        // night qualifier, and this screen reports its theme as not enabled.
        assertTrue(ActivityStateUtils.isNightMode(view));
        assertFalse(reader.isThemeEnabled());
    }

    @Test
    @Config(qualifiers = "night")
    public void anyOtherScreenFollowsItsConfiguration() {
        // The start gives every screen the app's mode; here the app follows the system's.
        AppCompatDelegateManager.INSTANCE.setNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout content = new FrameLayout(page);
        View view = new View(page);
        content.addView(view);
        // The view is put into the screen's content before the checks, so the utilities can reach
        // its screen and its visibility through the view.
        page.setContentView(content);
        assertFalse(ActivityStateUtils.isDayMode(view));
        assertTrue(ActivityStateUtils.isVisible(view));
        // AppCompatDelegateManager.INSTANCE is shared by every test in the run, so the mode set
        // above is replaced here.
        AppCompatDelegateManager.INSTANCE.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
}
