package com.tormelin.common.view;

/**
 * A list row that stops its work (a playing or loading part) while it waits off screen.
 */
public interface Pausable {
    void onPause();
}
