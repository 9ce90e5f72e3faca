package com.tormelin.setting;

/**
 * The reader's settings under the name the page drawing code uses: the same single instance as
 * {@link SettingManager}.
 */
public class SettingContent extends SettingManager {

    public static SettingContent getInstance() {
        return (SettingContent) SettingManager.getInstance();
    }
}
