/*
 * Parses a problem from the action URL with DimenUtils.parseProblem and hands it to the current
 * activity through setProblem. This only happens when that activity implements ProblemHandler. Any
 * other activity is left alone, 0 is always returned, and handleAction uses the same path.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import util.DimenUtils;

import com.tormelin.bookshelf.usergrade.ProblemSelector.ProblemHandler;

import callback.ActionCallback;

/** 选择问题 */
public class ToSelectProblemNdAction extends NdActionHandler {

    public ToSelectProblemNdAction() {
        super(0);
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback callBack) {
        Activity activity = this.getActivity();
        // instanceof is false for a null activity, so this single test also covers a missing
        // activity.
        if(activity instanceof ProblemHandler)
            ((ProblemHandler)activity).setProblem(DimenUtils.parseProblem(params.getUrl()));
        return 0;
    }

    @Override
    public int handleAction(ActionParams actionParams, ActionCallback actionCallback) {
        return handleWebAction(null, actionParams, actionCallback);
    }

    @Override
    public String getActionName() {
        return "toselectproblem";
    }
}
