package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

/**
 * A screen's link to the share and sign-in platforms (their SDKs get the results of the pages they
 * open through the screen's onActivityResult).
 */
public interface ShareApi {
    /**
     * Hands a screen's activity result to the platforms; true when one of them took it.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Authorizes the app with the platform; the listener hears how it ended. */
    void getPlatformInfo(Activity activity, int platform, PlatformAuthListener listener);

    /** Shows the platforms' buttons in the panel. */
    void configAuthView(ViewGroup panel, PlatformSelectListener listener);
}
