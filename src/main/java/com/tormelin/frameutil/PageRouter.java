package com.tormelin.frameutil;

import android.app.Activity;

/**
 * Opens an ndaction link from a screen, through the link handler that the app registers at its
 * start (z4.ActionRouter).
 */
public final class PageRouter {
    private static final PageRouter INSTANCE = new PageRouter();

    private PageRouter() {
    }

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    public void open(Activity activity, String link) {
        z4.ActionRouter.execute(activity, link, null);
    }
}
