package com.tormelin.bookread.text.browse;

import android.app.Activity;
import android.util.Log;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.netprotocol.data.AdjoeTaskParam;

/**
 * Opens the Adjoe offerwall (games that reward play time) at a placement. The Adjoe SDK is no
 * served package and not in this build, so the reader is told that it is not available yet, as
 * the app does for its other missing features.
 */
public final class AdjoeLauncher {
    private AdjoeLauncher() {
    }

    public static void launch(Activity activity, AdjoeTaskParam param) {
        if (activity == null || param == null) {
            return;
        }
        Log.i("AdjoeLauncher", "offerwall at " + param.placement + " (" + param.firstSubId + ") is not in this build");
        ToastUtil.showRes(R.string.no_feature);
    }
}
