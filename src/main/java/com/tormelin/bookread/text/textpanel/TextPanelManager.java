package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Holds the reader screen that shows the text panels and the text mode that they show, so that
 * the panels of one screen share a mode. A screen attaches itself when it opens and unregisters
 * when it goes; a later screen replaces an earlier one.
 */
public class TextPanelManager {

    /** Hears the information bar of the text panel. */
    public interface DisplayInfoListener {
        void onVisibilityChanged(boolean visible);

        void onAutoClick(View view);

        void onChapterClick(View v);
    }

    private static final TextPanelManager INSTANCE = new TextPanelManager();

    private WeakReference<Activity> host;
    private int mode;

    public static TextPanelManager getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Activity activity) {
        host = new WeakReference<>(activity);
    }

    /** Only the screen that is attached can detach; an older one leaves a newer one in place. */
    public synchronized void unregister(Activity activity) {
        if (host != null && host.get() == activity) {
            host = null;
            mode = 0;
        }
    }

    public synchronized void reset() {
        mode = 0;
    }

    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    public synchronized int getMode() {
        return mode;
    }
}
