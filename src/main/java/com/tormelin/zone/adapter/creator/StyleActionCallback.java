package com.tormelin.zone.adapter.creator;

import com.tormelin.zone.style.view.StyleLayout;

import callback.ActionCallback;

/**
 * The outcome of a user action (actionType 1: a "readuserdo") run from a style page: once it has
 * done its work, the page loads again to show what changed.
 */
public class StyleActionCallback extends ActionCallback {
    public int actionType;
    private final StyleLayout layout;

    public StyleActionCallback(StyleLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onExecuteSuccess() {
        if (actionType == 1) {
            layout.reload(false, true);
        }
    }
}
