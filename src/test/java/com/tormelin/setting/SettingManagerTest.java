/*
 * Checks that settings survive a reload and that night mode changes the colours. Night mode and
 * paging mode 0 are set on one SettingContent, and a second one loaded afterwards must see both.
 * Restoring defaults must bring back day mode and the day text colour. The night colours are only
 * checked to differ from the day ones, not against particular values.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingManagerTest {
    @Test
    public void settingsAreKeptAndNightModeChangesTheColours() {
        SettingContent settings = new SettingContent();
        settings.load();
        assertTrue(settings.isDayMode());
        int dayText = settings.getTextColor();
        int dayBackground = settings.getBackgroundColor();

        settings.setDayMode(false);
        settings.setPagingMode(0);
        // Either setter may raise settingChanged; the test only checks that the flag is raised
        // after both have run.
        assertTrue(settings.settingChanged);
        assertNotEquals(dayText, settings.getTextColor());
        assertNotEquals(dayBackground, settings.getBackgroundColor());
        // Outside the reader a screen stays in day mode.
        assertTrue(settings.isDayMode(false));
        assertFalse(settings.isDayMode(true));

        // A fresh instance that loads from storage proves the two changes were written, not just
        // held in the first object.
        SettingContent reread = new SettingContent();
        reread.load();
        assertTrue(reread.isNightMode());
        assertEquals(0, reread.pagingMode);

        reread.restoreDefaults();
        assertTrue(reread.isDayMode());
        assertEquals(dayText, reread.getTextColor());
        // Both accessors must hand back one shared object.
        assertSame(SettingManager.getInstance(), SettingContent.getInstance());
    }
}
