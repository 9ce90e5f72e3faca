package com.tormelin.bookread.text.advertise.loader;

import com.tormelin.bookread.text.advertise.config.AdLoadListener;
import com.tormelin.bookread.text.advertise.config.AdvertiseConfig;

/**
 * Where a screen takes back the ad load listener it set when it goes. The configuration keeps its
 * listener statically, so one left behind would outlive the screen; another screen's listener
 * stays in place.
 */
public class AdLoaderCenter {

    public static void cancel(AdLoadListener request) {
        synchronized (AdvertiseConfig.class) {
            if (request != null && AdvertiseConfig.loadListener == request) {
                AdvertiseConfig.setLoadListener(null);
            }
        }
    }
}
