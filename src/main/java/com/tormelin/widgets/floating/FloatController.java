package com.tormelin.widgets.floating;

/**
 * Hears the reader's floating countdown window start and stop playing.
 */
public interface FloatController {
    void onStateChanged(boolean playing);
}
