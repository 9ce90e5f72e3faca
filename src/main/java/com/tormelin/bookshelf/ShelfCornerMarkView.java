package com.tormelin.bookshelf;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The label in a cover's corner (new, free ...); hidden when the book has none.
 */
public class ShelfCornerMarkView extends AppCompatTextView {
    public ShelfCornerMarkView(Context context) {
        super(context);
    }

    public ShelfCornerMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(String mark) {
        setText(mark);
        setVisibility(TextUtils.isEmpty(mark) ? GONE : VISIBLE);
    }
}
