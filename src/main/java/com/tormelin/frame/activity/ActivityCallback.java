package com.tormelin.frame.activity;

import android.content.Context;

/**
 * Implemented by screens that have a day and a night theme (the reader, the home screen). Views
 * and dialogs shown on such a screen ask it which theme to draw. Unless the screen says otherwise,
 * it follows the night mode of its configuration.
 */
public interface ActivityCallback {
    default boolean isDayMode() {
        return !(this instanceof Context) || !ActivityStateUtils.isNightConfiguration((Context) this);
    }

    default boolean isThemeEnabled() {
        return isDayMode();
    }
}
