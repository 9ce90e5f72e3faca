package com.tormelin.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The dashed line of a voucher that can no longer be used.
 */
public class DashedLineView1 extends DashedLineView {
    public DashedLineView1(Context context) {
        super(context);
    }

    public DashedLineView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
