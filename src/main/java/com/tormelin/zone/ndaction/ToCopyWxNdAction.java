/*
 * Handles copywx by copying the action's URL text to the clipboard and offering, in a
 * WxShareDialog, to launch the app whose package is WX_PACKAGE_NAME. When that package has no
 * launch intent, only a toast is shown and nothing is copied. The copy time is saved under
 * lastcliptime before the dialog appears.
 */
package com.tormelin.zone.ndaction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

import java.util.Calendar;

import callback.ActionCallback;
import prefs.PreferenceManager;
import utils.ClipboardUtils;
import utils.ResourceUtils2;

public class ToCopyWxNdAction extends NdActionHandler {

    /**
     * Looked up with PackageManager.getLaunchIntentForPackage; a null launch intent is treated as
     * the app not being installed.
     */
    public final String WX_PACKAGE_NAME = "com.tencent.mm";

    public ToCopyWxNdAction() {
        super(0);
    }

    @Override
    public String getActionName() {
        return "copywx";
    }

    @Override
    public int handleWebAction(WebView content, ActionParams params,
                               ActionCallback callback) {
        if (params == null) {
            return -1;
        }
        String paramUrl = params.getUrl();

        // The WebView's context is used when there is one, otherwise the handler's activity; this
        // context later starts the app.
        final Context context = content != null ? content.getContext() : getActivity();
        Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(WX_PACKAGE_NAME);
        if(intent == null) {
            ToastUtil.showToast(ResourceUtils2.getString(R.string.not_install_wx));
        } else {
            final Intent launchIntent = intent;
            ClipboardUtils clipboardUtils = ClipboardUtils.getInstance();
            clipboardUtils.setText(paramUrl);

            PreferenceManager prefs = PreferenceManager.getInstance();
            // Stored as epoch milliseconds taken from Calendar.
            prefs.putLong("lastcliptime", Calendar.getInstance().getTimeInMillis());

            // The listener dismisses the dialog on cancel and, on open_wx, starts the saved launch
            // intent before dismissing; clicks on other views are ignored.
            new WxShareDialog(getActivity(), new WxShareDialog.WxShareDialogListener() {
                @Override
                public void onClick(View v, Dialog dlg) {
                    int id = v.getId();
                    if(id == R.id.cancel) {
                        dlg.dismiss();
                    } else if(id == R.id.open_wx) {
                        context.startActivity(launchIntent);
                        dlg.dismiss();
                    }
                }
            });
        }

        // Returns 0 whether or not the app was found.
        return 0;
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        return handleWebAction(null, params, callback);
    }

}
