package com.tormelin.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A price text that rolls to a new price: when the shown text and the new one hold one number
 * each (with the same words around it, as "$4.99" to "$2.99"), the number counts from the old
 * value to the new one, at the new value's decimals, and the ScrollEndListener hears the end.
 * Any other change shows at once.
 */
public class RollingTextView extends AppCompatTextView {
    /** Hears the end of a roll. */
    public interface ScrollEndListener {
        default void onScrollEnd(RollingTextView view) {
        }
    }

    /** Hears each step of a roll (the panels that show rolls implement it). */
    public interface NumberScrollListener {
        default void onNumberScroll(RollingTextView view, CharSequence shown) {
        }
    }

    static final long ROLL_MILLIS = 400L;
    private static final Pattern NUMBER = Pattern.compile("\\d+(?:\\.\\d+)?");

    private ScrollEndListener scrollEndListener;
    private ValueAnimator animator;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEndCallBack(ScrollEndListener listener) {
        this.scrollEndListener = listener;
    }

    /** Rolls from the shown price to this one, or shows it at once (see the class). */
    public void rollTo(CharSequence text) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        String from = String.valueOf(getText());
        String to = String.valueOf(text);
        final Matcher old = NUMBER.matcher(from);
        final Matcher now = NUMBER.matcher(to);
        if (!isAttachedToWindow() || !old.find() || !now.find()
                || !from.substring(0, old.start()).equals(to.substring(0, now.start()))
                || !from.substring(old.end()).equals(to.substring(now.end()))) {
            setText(text);
            return;
        }
        final String prefix = to.substring(0, now.start());
        final String suffix = to.substring(now.end());
        final BigDecimal start = new BigDecimal(old.group());
        final BigDecimal end = new BigDecimal(now.group());
        final int scale = end.scale();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_MILLIS);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            CharSequence shown = prefix + step(start, end, fraction, scale) + suffix;
            setText(shown);
            if (fraction >= 1f && scrollEndListener != null) {
                scrollEndListener.onScrollEnd(this);
            }
        });
        animator.start();
    }

    /** The value a fraction of the way from start to end, at the given decimals. */
    static String step(BigDecimal start, BigDecimal end, float fraction, int scale) {
        BigDecimal value = start.add(end.subtract(start).multiply(BigDecimal.valueOf(fraction)));
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.end();
            animator = null;
        }
        super.onDetachedFromWindow();
    }
}
