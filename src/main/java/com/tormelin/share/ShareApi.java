package com.tormelin.share;

import android.content.Intent;

/**
 * A screen's link to the share and sign-in platforms (their SDKs get the results of the pages they
 * open through the screen's onActivityResult).
 */
public interface ShareApi {
    /**
     * Hands a screen's activity result to the platforms; true when one of them took it.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
