package com.tormelin.frame.window;

import android.view.View;

/**
 * A window of the reader (a dialog or a popup) whose content view is made with a view holder
 * bound to it.
 */
public interface BaseWindow {

    /** Finds and sets up the views of the content view. */
    interface ViewHolder {
        void bind(View view);
    }

    void show();

    void dismiss();

    boolean isShowing();
}
