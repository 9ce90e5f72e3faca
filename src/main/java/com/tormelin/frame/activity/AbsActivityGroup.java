package com.tormelin.frame.activity;

import android.os.Bundle;

import com.tormelin.BaseActivityGroup;

/**
 * The base of screens that host other activities in their window. Like BaseActivity, it lets the
 * app's lifecycle listener see it before its onCreate runs.
 */
public class AbsActivityGroup extends BaseActivityGroup {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityLifecycleListener listener = BaseActivity.activityLifecycleListener;
        if (listener != null) {
            listener.onActivityInit(this);
        }
        super.onCreate(savedInstanceState);
    }
}
