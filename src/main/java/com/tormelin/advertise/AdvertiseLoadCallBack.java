package com.tormelin.advertise;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * A load listener bound to the screen that asked; it holds the screen weakly.
 */
public abstract class AdvertiseLoadCallBack<T> implements AdvertiseListener<T> {
    public final WeakReference<Context> contextRef;

    public AdvertiseLoadCallBack(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef.get();
    }
}
