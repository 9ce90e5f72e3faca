package com.tormelin.setting;

/**
 * Applies the reading theme after the day or night mode changed: the pages already drawn carry
 * the old colours, so they are marked to be drawn again with the theme's new ones.
 */
public class ReadThemeHelper {

    public static void apply() {
        SettingManager settings = SettingManager.getInstance();
        settings.needRefresh = true;
        settings.settingChanged = true;
    }
}
