package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringRes;

import java.util.List;

/**
 * The note pop-up over a reader's selection (PermissionCallback): a row of actions, each a string
 * id, whose tap hands its id to the listener, and an arrow that points up at the selection when
 * the pop-up stands below it, or down to it from above.
 */
public class NoteActionPopup extends PopupWindow {

    public interface CoinPackListener {
        void onSelected(@StringRes int label);
    }

    /** The arrow to the selection: above the actions when it points up, else below them. */
    public static class Arrow extends TextView {
        public Arrow(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(Color.DKGRAY);
            setUp(false);
        }

        public void setUp(boolean up) {
            setText(up ? "\u25B2" : "\u25BC");
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
                parent.addView(this, up ? 0 : parent.getChildCount());
            }
        }
    }

    public final Arrow arrow;
    private final LinearLayout items;

    public NoteActionPopup(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setBackgroundColor(Color.DKGRAY);
        root.addView(items);
        arrow = new Arrow(context);
        root.addView(arrow);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** Shows the actions (string ids) in their order; the height becomes that of the row. */
    public void setItems(List<Integer> labels, final CoinPackListener listener) {
        items.removeAllViews();
        Context context = items.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final Integer label : labels) {
            TextView item = new TextView(context);
            item.setPadding(pad, pad / 2, pad, pad / 2);
            item.setTextColor(Color.WHITE);
            item.setText(label);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelected(label);
                    }
                }
            });
            items.addView(item);
        }
        View root = getContentView();
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setHeight(root.getMeasuredHeight());
    }
}
