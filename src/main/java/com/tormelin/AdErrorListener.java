/*
 * Callback that receives an ad error with its SDK type and ad parameters.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.advertise.AdSdkType;

public interface AdErrorListener {
    void onAdError(AdSdkType adSdkType, Throwable error, Bundle adParams);
}
