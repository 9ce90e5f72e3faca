package com.tormelin.frameutil;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * A text in one style: its colour and its size relative to the text around it.
 */
public final class SpannableUtil {
    private SpannableUtil() {
    }

    public static class SpanStyle {
        public int foregroundColor;
        public float sizeRatio = 1f;
    }

    public static SpannableString create(String text, SpanStyle style) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(style.foregroundColor), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(style.sizeRatio), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
