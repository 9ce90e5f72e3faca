/*
 * Starts DeviceActivity for the action named tomydevices, in the plural, which differs from the
 * class name. The start is skipped when there is no current activity, yet 0 is returned either
 * way. handleAction reuses the web path.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.mvp.devices.DeviceActivity;

import callback.ActionCallback;

/**
 * 我的设备
 * DeviceActivity
 */
public class ToMydeviceNdAction extends NdActionHandler {

    public ToMydeviceNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callBack) {
        if (getActivity() != null) {
            DeviceActivity.start(getActivity());
        }
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {
        return handleWebAction(null,actionParams,actionCallback);
    }

    @Override
    public String getActionName() {
        return "tomydevices";
    }
}
