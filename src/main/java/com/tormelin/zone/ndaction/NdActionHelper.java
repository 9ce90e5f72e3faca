package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import callback.ActionCallback;

/**
 * Holds the link that rewards the author of the book last finished, as its end page gave it, for
 * the reward button to open.
 */
public final class NdActionHelper {
    private static volatile String rewardAction;

    private NdActionHelper() {
    }

    public static void setRewardAction(String action) {
        rewardAction = action;
    }

    public static String getRewardAction() {
        return rewardAction;
    }

    /**
     * A "readbyte" link (a page that a view asks the back end for) goes to callback with its
     * pull_tag and parsed link; true when the callback took it. Any other text is left to the
     * caller (false).
     */
    public static boolean dispatchReadByte(View view, String url, ReadBtyeNdAction.Callback callback) {
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(url);
        if (params == null || callback == null || !"readbyte".equalsIgnoreCase(params.getAction())) {
            return false;
        }
        return callback.onAction(com.tormelin.mainutil.mutil.ParseUtil.parseInt(params.getParam("pull_tag"), -1), params);
    }

    /** Runs the link from the activity, handing its handler extras and callback; source names where it came from. */
    public static boolean executeAction(Activity activity, String action, String source, Bundle extras, ActionCallback callback) {
        return ActionDispatcher.with(activity).dispatch(null, action, callback, extras);
    }
}
