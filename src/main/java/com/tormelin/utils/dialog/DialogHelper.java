package com.tormelin.utils.dialog;

/**
 * What the app's two-button dialogs tell their caller: which button was tapped.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    public interface ButtonListener {
        void doButton1();

        void doButton2();
    }
}
