/*
 * Handles "readbyte18" links by rewriting the prefix so the link parses as a plain readbyte link,
 * then running it through the listener or the parent handler. When the adult tip should be shown
 * or AppConfig.isDisabled is set, that work waits behind a confirm dialog in which only the second
 * button proceeds and records the tip as shown; otherwise it runs at once.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.webkit.WebView;

import util.DimenUtils;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ActivityStack;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.utils.dialog.ConfirmDialog;

import callback.ActionCallback;

public class ReadByte18NdAction extends ReadBtyeNdAction {
    /**
     * Swapped in the raw URL, so a link starting "ndaction:readbyte18" parses as one starting
     * "ndaction:readbyte", which the parent understands.
     */
    public String oldPrefix = "ndaction:readbyte18";
    public String newPrefix = "ndaction:readbyte";

    /**
     * Held in fields because the dialog's button listener runs later, reads request and writes
     * result.
     */
    public ActionParams request;
    public int result;

    @Override
    public int handleWebAction(WebView self, ActionParams params, ActionCallback callback) {
        return handleAction(params, callback);
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        // Reset on each call; when the dialog is shown this method returns this 0 before the user
        // answers, and the parent's result is stored only when the second button is tapped.
        result = 0;

        request = ActionParams.parse(params.getRawUrl().replace(oldPrefix, newPrefix), null);
        if ((DimenUtils.shouldShowAdultTip()) || AppConfig.isDisabled) {
            Activity ctxt = getActivity();
            // Falls back to the top activity from ActivityStack when the handler has none.
            if (ctxt == null)
                ctxt = ActivityStack.getInstance().getTopActivity();

            ConfirmDialog dlg = new ConfirmDialog(ctxt, R.string.hite_humoral, R.string.readbyte_18_tip, R.string.dialog_no, R.string.dialog_yes);
            dlg.buttonListener =
                    new ConfirmDialog.ButtonListener() {
                        @Override
                        public void doButton2() {
                            if (listener != null) {
                                int nTagId = ParseUtil.parseInt(request.getParam("pull_tag"), -1);
                                listener.onByteReading(nTagId, request);
                            } else {
                                result = ReadByte18NdAction.super.handleAction(request, callback);
                            }

                            DimenUtils.setAdultTipShown();
                        }

                        @Override
                        public void doButton1() {
                        }
                    };

            // The dialog is shown only for a live activity; otherwise this link does nothing
            // further.
            if (!ctxt.isFinishing() && !ctxt.isDestroyed())
                dlg.show();
        } else if (listener != null) {
            int nTagId = ParseUtil.parseInt(request.getParam("pull_tag"), -1);
            listener.onByteReading(nTagId, request);
        } else {
            this.result = super.handleAction(request, callback);
        }

        return this.result;
    }

    @Override
    public String getActionName() {
        return "readbyte18";
    }
}
