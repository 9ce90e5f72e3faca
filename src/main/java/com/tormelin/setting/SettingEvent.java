package com.tormelin.setting;

/**
 * A change of the reader's settings; its mode is 0 for day and 1 for night.
 */
public class SettingEvent {

    public final int mode;

    public SettingEvent(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
