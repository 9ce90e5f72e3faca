package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.R;

/**
 * The short note above the watch-ad button of a chapter that tells the reader a video unlocks the
 * chapter. Its view is inflated from the screen's stub the first time it shows, sits just above
 * the button and hides itself after a few seconds.
 */
public class WatchAdToastHolder {

    public static final long SHOW_MILLIS = 3000L;

    private final Activity activity;
    private final ViewStub stub;
    private View toastView;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public WatchAdToastHolder(Activity activity, ViewStub stub) {
        this.activity = activity;
        this.stub = stub;
    }

    public void showAt(View anchor) {
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        View toast = getToastView();
        if (toast == null) {
            return;
        }
        toast.removeCallbacks(hideTask);
        toast.setVisibility(View.VISIBLE);
        toast.post(new Runnable() {
            @Override
            public void run() {
                place(toast, anchor);
            }
        });
        toast.postDelayed(hideTask, SHOW_MILLIS);
    }

    public void dismiss() {
        if (toastView != null) {
            toastView.removeCallbacks(hideTask);
            toastView.setVisibility(View.GONE);
        }
    }

    private View getToastView() {
        if (toastView == null && stub != null && stub.getParent() != null) {
            if (stub.getLayoutResource() == 0) {
                stub.setLayoutResource(R.layout.layout_watch_ad_toast);
            }
            toastView = stub.inflate();
        }
        return toastView;
    }

    /** Puts the note above the anchor, centred on it, in the coordinates of the note's parent. */
    private static void place(View toast, View anchor) {
        ViewGroup parent = (ViewGroup) toast.getParent();
        if (parent == null) {
            return;
        }
        int[] anchorPos = new int[2];
        int[] parentPos = new int[2];
        anchor.getLocationInWindow(anchorPos);
        parent.getLocationInWindow(parentPos);
        float x = anchorPos[0] - parentPos[0] + (anchor.getWidth() - toast.getWidth()) / 2f;
        float y = anchorPos[1] - parentPos[1] - toast.getHeight();
        toast.setX(Math.max(0, Math.min(x, parent.getWidth() - toast.getWidth())));
        toast.setY(Math.max(0, y));
    }
}
