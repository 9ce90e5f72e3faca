package com.tormelin.advertise;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A loaded view ad: binds its views into a frame, and releases them.
 */
public interface AdvertiseViewResult {
    void bind(ViewGroup frame, Bundle data);

    void dispose();
}
