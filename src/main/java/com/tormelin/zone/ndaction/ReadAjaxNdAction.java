/*
 * Passes a "readbyte" link's parsed parameters to a registered ReadAjaxListener when pull_tag
 * parses to something other than -1; otherwise, or with no listener set, nothing happens.
 * handleAction returns 0 in every case and ignores the listener's boolean result.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.mainutil.mutil.ParseUtil;

import callback.ActionCallback;

public class ReadAjaxNdAction extends NdActionHandler {
    public ReadAjaxListener listener;

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        if (params == null)
            return 0;

        int nTagId = ParseUtil.parseInt(params.getParam("pull_tag"), -1);
        if (nTagId != -1) {
            if (listener != null)
                listener.onByteReading(nTagId, params);
        }

        return 0;
    }

    public void setListener(ReadAjaxListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readbyte";
    }

    public interface ReadAjaxListener {
        boolean onByteReading(int nTagId, ActionParams params);
    }
}
