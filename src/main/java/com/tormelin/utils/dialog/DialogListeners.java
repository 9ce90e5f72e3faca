package com.tormelin.utils.dialog;

/**
 * What a two-button dialog tells its caller.
 */
public final class DialogListeners {
    private DialogListeners() {
    }

    public interface ButtonCallback {
        /**
         * The first (left) button was pressed.
         */
        void doButton1();

        /**
         * The second (right) button was pressed.
         */
        void doButton2();
    }
}
