package com.tormelin.zone.style.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The list of a style page; it keeps the row under the finger (the motion view), whose pressed
 * state the page clears when the list scrolls.
 */
public class StyleListView extends ListView {
    private View motionView;

    public StyleListView(Context context) {
        super(context);
    }

    public StyleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            motionView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        }
        return super.onTouchEvent(ev);
    }

    public View getMotionView() {
        return motionView;
    }

    public void setMotionView(View view) {
        motionView = view;
    }
}
