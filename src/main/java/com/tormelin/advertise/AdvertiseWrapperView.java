package com.tormelin.advertise;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The frame that a loaded view ad (a native ad) is bound into; dispose releases the ad.
 */
public abstract class AdvertiseWrapperView extends FrameLayout {
    public AdvertiseWrapperView(Context context) {
        super(context);
    }

    public abstract void dispose();
}
