package com.tormelin.setting;

import com.tormelin.bookread.text.textpanel.TextDraw;

/**
 * Brings a reader setting change to the page view: the day or night colours of the event's mode,
 * then the text size, spacing and margins, laid out again.
 */
public final class SettingUpdater {

    private SettingUpdater() {
    }

    public static void apply(TextDraw textDraw, SettingEvent event) {
        if (textDraw == null || event == null) {
            return;
        }
        textDraw.refreshNightMode();
        textDraw.applyNewSettings();
    }
}
