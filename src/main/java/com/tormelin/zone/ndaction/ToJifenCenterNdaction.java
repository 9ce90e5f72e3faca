/*
 * Opens WelfareActivity for the tojifencenter action, always for a result under
 * WELFARE_REQUEST_CODE. buildJifenCenterUrl composes an action URL for this handler. With no
 * current activity nothing starts, and 0 is returned either way.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.welfare.WelfareActivity;

import java.util.HashMap;

import callback.ActionCallback;

/**
 * 跳转到积分中心
 */
public class ToJifenCenterNdaction extends NdAction2 {
    public final static String SCROLL_TO_TASKS_KEY = "scrollToTasks";

    /**
     * The map always holds scrollToTasks as 1 or 0. It holds intent_flag only when clearTop is set
     * and request_code only when the code is positive. For example, (5, true, false, 9) gives
     * scrollToTasks=1 and request_code=5 and no intent_flag.
     */
    public static String buildJifenCenterUrl(int requestCode, boolean scrollToTask, boolean clearTop, long cloudRemarkId) {
        HashMap<String, String> parmas = new HashMap<String, String>();
        if (clearTop) {
            parmas.put("intent_flag", String.valueOf(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        parmas.put(SCROLL_TO_TASKS_KEY, String.valueOf(scrollToTask ? 1 : 0));
        if (requestCode > 0) {
            parmas.put("request_code", String.valueOf(requestCode));
        }
        return NdActionHandler.ActionUrlBuilder.buildUrl("tojifencenter",
                parmas);
    }

    /**
     * The welfare result comes back to the launching activity's onActivityResult under this code.
     */
    public static int WELFARE_REQUEST_CODE =10000;

    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback actionCallback) {


        Activity activity = getActivity();

        if (activity != null) {

            Intent intent = createIntentFor(params, WelfareActivity.class);
            activity.startActivityForResult(intent, WELFARE_REQUEST_CODE);
        }
        return 0;
    }

    @Override
    public String getActionName() {
        return "tojifencenter";
    }
}
