package com.tormelin.bookread.text;

import com.tormelin.setting.SettingManager;

/**
 * Tells the page drawing when the reading colours changed since the page was last coloured: it
 * keeps the day or night mode and colours of the settings at the last apply.
 */
public class ReadSettingsGuard {
    private boolean applied;
    private boolean nightMode;
    private int textColor;
    private int backgroundColor;

    /** True until the page has been coloured once. */
    public boolean needsRefresh() {
        return !applied;
    }

    /** True where the settings now give another mode or colours than at the last apply. */
    public boolean isChanged() {
        SettingManager settings = SettingManager.getInstance();
        return applied && (settings.isNightMode() != nightMode
                || settings.getTextColor() != textColor
                || settings.getBackgroundColor() != backgroundColor);
    }

    /** The page was coloured (params) under the current settings; they are the ones compared from now on. */
    public void apply(PageParams params) {
        SettingManager settings = SettingManager.getInstance();
        nightMode = settings.isNightMode();
        textColor = settings.getTextColor();
        backgroundColor = settings.getBackgroundColor();
        applied = true;
    }
}
