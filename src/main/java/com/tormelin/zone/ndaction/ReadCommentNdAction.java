/*
 * Handles "readcomment" links whose pull_tag parses to something other than -1 by calling the
 * registered ReadCommentListener. With no listener it looks up onByteReading on the interface by
 * reflection and invokes it on the handler's activity; any exception from the lookup or the call,
 * including one from an activity that does not implement the interface, is caught and ignored.
 * Returns 0 in every case.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.mainutil.mutil.ParseUtil;

import java.lang.reflect.Method;

import callback.ActionCallback;

public class ReadCommentNdAction extends NdActionHandler {
    public ReadCommentListener listener;

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        if (params == null)
            return 0;

        int nTagId = ParseUtil.parseInt(params.getParam("pull_tag"), -1);
        if (nTagId != -1) {
            if (listener != null) {
                listener.onByteReading(nTagId, params);
            } else {
                try {
                    Method m = ReadCommentListener.class.getMethod("onByteReading", int.class, ActionParams.class);
                    if (m != null)
                        m.invoke(getActivity(), nTagId, params);
                } catch (Exception ex) {
                    // Do Nothing
                    ex.getMessage();
                }
            }
        }

        return 0;
    }

    public void setListener(ReadCommentListener listener) {
        this.listener = listener;
    }

    @Override
    public String getActionName() {
        return "readcomment";
    }

    public interface ReadCommentListener {
        boolean onByteReading(int nTagId, ActionParams params);
    }
}
