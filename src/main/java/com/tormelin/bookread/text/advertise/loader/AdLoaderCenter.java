package com.tormelin.bookread.text.advertise.loader;

/**
 * Where a screen cancels the ad load it started when it goes.
 */
public class AdLoaderCenter {

    public static void cancel(AdLoadRequest request) {
        if (request != null) {
            request.cancel();
        }
    }
}
