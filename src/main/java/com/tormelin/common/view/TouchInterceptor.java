package com.tormelin.common.view;

import android.view.MotionEvent;

/**
 * Decides, before a view group's children, whether the group takes a touch for itself.
 */
public interface TouchInterceptor {
    boolean intercept(MotionEvent event);
}
