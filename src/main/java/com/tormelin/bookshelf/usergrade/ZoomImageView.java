package com.tormelin.bookshelf.usergrade;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture shown as large as the view, whole and centred (the head picture, UserHeadActivity).
 */
public class ZoomImageView extends AppCompatImageView {
    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
