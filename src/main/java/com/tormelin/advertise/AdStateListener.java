package com.tormelin.advertise;

/**
 * Callback for ad state changes delivered as an int.
 */
public interface AdStateListener {
    int KIND_FIRST = 1;
    int KIND_SECOND = 2;

    void onStateChanged(int state);
}
