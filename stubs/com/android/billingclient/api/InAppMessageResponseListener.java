package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's InAppMessageResponseListener: told what an in-app message
 * came to.
 */
public interface InAppMessageResponseListener {
    void onInAppMessageResponse(InAppMessageResult inAppMessageResult);
}
