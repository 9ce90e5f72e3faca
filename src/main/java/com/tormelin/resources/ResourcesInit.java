package com.tormelin.resources;

import android.app.Application;
import android.content.Context;

import com.tormelin.ApplicationInit;

/**
 * Makes sure the app's configuration and texts are loaded before a screen that needs them goes
 * on: runs the start's main-thread init now if it has not run yet.
 */
public final class ResourcesInit {
    private ResourcesInit() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ApplicationInit.ensureInit((Application) app, true);
        }
    }
}
