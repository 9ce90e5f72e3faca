/*
 * Opens ChangeLanguageActivity for the toselectlanguage action. Here the web path delegates to
 * handleAction, the reverse of the other handlers.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import com.tormelin.mvp.changelanguage.ChangeLanguageActivity;

import ui.ActivityUtils;

import callback.ActionCallback;

/** 选择语言界面 */
public class ToSelectLanguageNdAction extends NdActionHandler {

    public ToSelectLanguageNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callBack) {
        return handleAction(params, callBack);
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {
        int interval = 1000;
        // DimenUtils.checkInterval is called with the fixed key 10010 and an interval of 1000.
        // When it returns false the launch is skipped and -1 is returned, so rapid repeats do not
        // open the screen twice.
        if (!display.DimenUtils.checkInterval(10010, interval)) return -1;

        Activity activity = getActivity();
        ChangeLanguageActivity.start(activity);
        return 0;
    }

    @Override
    public String getActionName() {
        return "toselectlanguage";
    }
}
