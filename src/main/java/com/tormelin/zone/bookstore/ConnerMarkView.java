package com.tormelin.zone.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label in a store cover's corner (new, free, ...); hidden when the book has none.
 */
public class ConnerMarkView extends AppCompatTextView {
    public ConnerMarkView(Context context) {
        super(context);
    }

    public ConnerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindCornerMark(String mark) {
        setText(mark);
        setVisibility(TextUtils.isEmpty(mark) ? GONE : VISIBLE);
    }

    public boolean isMarkShown() {
        return getVisibility() == VISIBLE && !isEmpty();
    }

    /** True when the book has no mark. */
    public boolean isEmpty() {
        return TextUtils.isEmpty(getText());
    }
}
