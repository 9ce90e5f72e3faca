package com.tormelin.bookread.text.advertise.config;

/**
 * Told when a reader ad has loaded or failed.
 */
public interface AdLoadListener {

    void onLoaded(AdResult adData);

    void onFailed(AdResult adData);
}
