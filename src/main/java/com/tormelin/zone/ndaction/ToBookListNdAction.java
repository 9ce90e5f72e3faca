/*
 * Turns a tobooklist action into a StyleActivity launch. The required actionid parameter selects
 * the request, every other parameter is appended to a NetWriter, and the URL built from them is
 * passed as code_visit_url with model code 1.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.tormelin.bookread.text.ReadChapterLauncher;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.StyleActivity;

import java.util.Map;

import callback.ActionCallback;

public class ToBookListNdAction extends NdActionHandler {
    public static final String ACTION_ID_KEY = "actionid";

    public ToBookListNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params, ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        NetWriter builder;
        try {
            Bundle bundle = new Bundle();
            Map<String, String> paramMap = params.getParams();
            // A missing or non-numeric actionid throws here; the catch below logs it and returns
            // -1, so no screen opens.
            int actionId = Integer.valueOf(paramMap.get(ACTION_ID_KEY));
            builder = new NetWriter();
            for (String key : paramMap.keySet()) {
                // actionid is skipped in any letter case, so it reaches the URL only through
                // url(actionId) and not as an ordinary parameter.
                if (!ACTION_ID_KEY.equalsIgnoreCase(key)) {
                    builder.append(key, paramMap.get(key));
                }
            }
            bundle.putString("code_visit_url", builder.url(actionId));
            bundle.putInt("PARAM_MODEL_CODE", 1);
            Intent intent = createIntentFor(params, StyleActivity.class);
            // ReadChapterLauncher prepares the intent before the bundle extras are added.
            ReadChapterLauncher.prepareIntent(getActivity(), intent);
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
            return 0;
        } catch (Throwable e) {
            Log.e("ToBookListNdAction", "handleWebAction failed", e);
            return -1;
        }
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

    @Override
    public String getActionName() {
        return "tobooklist";
    }
}
