package com.tormelin.widgets.floating;

/**
 * Hears the reader's floating countdown window start and stop playing.
 */
public interface FloatController {
    void onStateChanged(boolean playing);

    /** The floating window shows (it plays) or goes. */
    default void setFloatVisible(boolean visible) {
        onStateChanged(visible);
    }
}
