package com.tormelin.bookread.text.textpanel;

import android.view.View;

import com.tormelin.setting.SettingManager;

/**
 * The text panel's look as the reader's info strip takes it: the text colour of the current
 * theme (or of the night look), from the reading settings.
 */
public final class TextPanelSettings {

    /** Hears the taps on the info strip: its progress banner and its back button. */
    public interface OnInfoClickListener {
        void onBannerClick(View view);

        void onBackClick(View view);
    }

    private static final TextPanelSettings INSTANCE = new TextPanelSettings();

    private TextPanelSettings() {
    }

    public static TextPanelSettings getInstance() {
        return INSTANCE;
    }

    public int getTextColor() {
        return SettingManager.getInstance().getTextColor();
    }
}
