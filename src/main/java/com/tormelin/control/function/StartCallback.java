package com.tormelin.control.function;

/**
 * Told once the start-up ad step is over, with whether an ad was shown.
 */
public interface StartCallback {
    void onStartResult(boolean adDisplayed);
}
