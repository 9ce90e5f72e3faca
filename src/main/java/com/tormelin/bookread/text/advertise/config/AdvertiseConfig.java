package com.tormelin.bookread.text.advertise.config;

/**
 * The reader's ad configuration: the one listener that hears of ad loads. The listener is kept
 * statically, so it outlives the activity that set it.
 */
public class AdvertiseConfig {

    public static volatile AdLoadListener loadListener;

    public static synchronized void setLoadListener(AdLoadListener listener) {
        loadListener = listener;
    }
}
