package com.tormelin.advertise;

import android.view.ViewGroup;

/**
 * Where an ad is shown: the container, and for a native ad the views it fills.
 */
public interface AdViewProvider {
    AdViewHolder createAdViewHolder();

    ViewGroup getContainer();
}
