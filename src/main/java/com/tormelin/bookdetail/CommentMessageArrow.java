package com.tormelin.bookdetail;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;

/**
 * The arrow bubble over the reader that points at its comments, in the stub the reader's layout
 * keeps for it. While it shows, the next touch closes it; a touch on the bubble itself goes no
 * further, so closing it turns no page.
 */
public class CommentMessageArrow {
    private AsyncViewStub stub;
    /** Which screen holds the bubble: 0 is the reader. */
    public final int type;

    public CommentMessageArrow(AsyncViewStub stub, int type) {
        this.stub = stub;
        this.type = type;
    }

    private View shown() {
        View view = stub == null ? null : stub.getInflatedView();
        return view != null && view.getVisibility() == View.VISIBLE ? view : null;
    }

    /** True when the touch fell on the bubble and is used up. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = shown();
        if (view == null || ev == null || ev.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Rect bounds = new Rect();
        boolean onBubble = view.getGlobalVisibleRect(bounds) && bounds.contains((int) ev.getRawX(), (int) ev.getRawY());
        view.setVisibility(View.GONE);
        return onBubble;
    }

    /** The reader is closing: the bubble goes and the stub is let go. */
    public void release() {
        View view = shown();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        stub = null;
    }
}
