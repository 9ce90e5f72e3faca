/*
 * Runs the parent SandBoxNdAction web handling first and discards its return value. When the
 * SAND_BOX_ENABLE preference is true (it defaults to false), it also launches AdjoeLauncher on the
 * host activity with a fixed placement and five sub ids.
 */
package com.tormelin.zone.ndaction;

import android.webkit.WebView;

import com.tormelin.bookread.text.browse.AdjoeLauncher;
import com.tormelin.netprotocol.data.AdjoeTaskParam;

import prefs.PreferenceManager;

import callback.ActionCallback;

public class AdjoeSandBoxNdAction extends SandBoxNdAction {
    @Override
    public int handleWebAction(WebView webView, ActionParams params, ActionCallback callback) {
        // The parent's handling runs whether or not the preference is set, and 0 is returned in
        // every case.
        super.handleWebAction(webView, params, callback);

        if (PreferenceManager.getDefault().getBoolean("SAND_BOX_ENABLE", false)) {
            AdjoeTaskParam param = new AdjoeTaskParam();
            param.placement = "WelfareCenter";
            param.firstSubId = "240002";
            param.secondSubId = "240002_2";
            param.thirdSubId = "240002_3";
            param.fourthSubId = "240002_4";
            param.fifthSubId = "240002_5";

            AdjoeLauncher.launch(getActivity(), param);
        }

        return 0;
    }

    @Override
    public String getActionName() {
        return "adjoesandbox";
    }
}
