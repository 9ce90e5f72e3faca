/*
 * Base for actions that open pages: handleAction records the link's clickId and calls doAction,
 * which subclasses override and which does nothing here. Subclasses drive the UI by sending
 * messages to handler, which runs on the main looper and shows or hides the activity's waiting
 * view, starts an Intent passed as msg.obj, or hides waiting only on the shelf and search screens.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.zone.search.SearchActivity;

import callback.ActionCallback;

public abstract class ReadMetaNdAction extends NdActionHandler {

    public static final int MSG_HIDE_WAITING = 0;
    public static final int MSG_SHOW_WAITING = 1;
    public static final int MSG_START_INTENT = 2;
    public static final int MSG_HIDE_WAITING_SHELF = 3;
    public boolean autoScrollEnabled = false;//设置有声读页面是否为自动播放

    public String clickId;

    /**
     * Bound to the main looper, so messages sent from any thread reach the activity on its UI
     * thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_WAITING:
                    showWaiting2();
                    break;
                case MSG_HIDE_WAITING:
                    hideWaiting2();
                    break;
                case MSG_START_INTENT:
                    // An Intent is started only when there is an activity and msg.obj holds an
                    // Intent; other messages of this kind are dropped.
                    if (getActivity() != null && msg.obj != null && msg.obj instanceof Intent) {
                        Intent intent = (Intent) msg.obj;
                        // For the listenbook and listenonline actions with autoScrollEnabled set,
                        // the intent gets key_auto_scroll false and
                        // key_auto_playbook_from_bookshop 1 before it starts.
                        if(getActionName().equals("listenbook") || getActionName().equals("listenonline")) {//true:有声读标准
                            if (autoScrollEnabled) {
                                intent.putExtra("key_auto_scroll",false);
                                intent.putExtra("key_auto_playbook_from_bookshop", 1);
                            }
                        }
                        getActivity().startActivity(intent);
                    }
                    break;
                case MSG_HIDE_WAITING_SHELF:
                    if(getActivity() != null) {
                        if (getActivity() instanceof BookShelfActivity || getActivity() instanceof SearchActivity) {
                            hideWaiting2();
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public int handleWebAction(WebView self, ActionParams params, ActionCallback callback) {
        return handleAction(params, callback);
    }

    @Override
    public int handleAction(ActionParams params, ActionCallback callback) {
        if (params != null) {
            clickId = params.getParam("clickId");
        }
        doAction(params, callback);
        return 0;
    }

    /**
     * Empty hook for subclasses; handleAction returns 0 whatever it does.
     */
    public void doAction(ActionParams params, ActionCallback callback) {

    }

    /**
     * Both helpers act only when the current activity is a BaseActivity; for any other activity,
     * or none, they do nothing.
     */
    public void hideWaiting2() {
        Activity act = getActivity();
        if (act != null && act instanceof BaseActivity) {
            ((BaseActivity) act).hideWaiting();
        }
    }

    public void showWaiting2() {
        Activity act = getActivity();
        if (act != null && act instanceof BaseActivity) {
            ((BaseActivity) act).showWaiting(true, 1);
        }
    }


}
