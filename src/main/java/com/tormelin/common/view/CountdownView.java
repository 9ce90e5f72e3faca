package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down to a moment and shows the time left as hours, minutes and seconds, each on a small
 * coloured background, with ":" between them and an optional word after them. A listener hears
 * each tick (at the interval it is set with) and the end. Ticking pauses while the view is off
 * the window and catches up when it comes back, so the end is not lost.
 */
public class CountdownView extends LinearLayout {
    /** Hears the countdown of a view of type V. Each caller overrides one of the tick calls. */
    public interface CountdownListener<V> {
        default void onTick(V view, long millisUntilFinished) {
        }

        default void onCountdownTick(V view, long millisUntilFinished) {
        }

        void onEnd(V view);
    }

    /** The same listener under the name some callers use. */
    public interface CountDownListener<V> extends CountdownListener<V> {
    }

    /** The same listener under the name some callers use. */
    public interface CountdownCallback<V> extends CountdownListener<V> {
    }

    /** Hears only the end. */
    public interface OnCountdownListener {
        void onEnd(CountdownView view);
    }

    static final long DEFAULT_INTERVAL = 1000L;

    private final TextView hourView;
    private final TextView minuteView;
    private final TextView secondView;
    private final TextView firstSuffix;
    private final TextView secondSuffix;
    private final TextView wordView;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CountdownListener<CountdownView> listener;
    private OnCountdownListener endListener;
    private long interval = DEFAULT_INTERVAL;
    /** SystemClock.elapsedRealtime at which the countdown ends; 0 when none runs. */
    private long endTime;
    private long remaining;
    private int timeBgColor = Color.TRANSPARENT;
    private float timeBgRadius;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            onTickTime();
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        timeBgRadius = 2 * density;
        hourView = addText(true);
        firstSuffix = addText(false);
        minuteView = addText(true);
        secondSuffix = addText(false);
        secondView = addText(true);
        wordView = addText(false);
        firstSuffix.setText(":");
        secondSuffix.setText(":");
        wordView.setVisibility(GONE);
        show(0);
    }

    private TextView addText(boolean time) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setIncludeFontPadding(false);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        if (time) {
            int padding = Math.round(getContext().getResources().getDisplayMetrics().density * 2);
            view.setPadding(padding, 0, padding, 0);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Ticks every intervalMillis and tells the listener. */
    @SuppressWarnings("unchecked")
    public void setOnCountdownListener(long intervalMillis, CountdownListener<?> listener) {
        this.interval = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL;
        this.listener = (CountdownListener<CountdownView>) listener;
    }

    public void setOnCountdownListener(long intervalMillis, OnCountdownListener listener) {
        this.interval = intervalMillis > 0 ? intervalMillis : DEFAULT_INTERVAL;
        this.endListener = listener;
    }

    /** Counts down millisInFuture from now; 0 or less ends at once. */
    public void start(long millisInFuture) {
        handler.removeCallbacks(tick);
        endTime = SystemClock.elapsedRealtime() + Math.max(0, millisInFuture);
        onTickTime();
    }

    /** The same as start. */
    public void startCountdown(long millisInFuture) {
        start(millisInFuture);
    }

    /** Goes on counting from the time that was left when it stopped. */
    public void start() {
        start(getRemainTime());
    }

    /** The same as start(). */
    public void resume() {
        start(getRemainTime());
    }

    /** Stops counting and keeps the time shown. */
    public void stop() {
        handler.removeCallbacks(tick);
        endTime = 0;
    }

    /** Stops counting and shows zero. */
    public void reset() {
        stop();
        show(0);
    }

    public boolean isRunning() {
        return endTime > 0;
    }

    public long getRemainTime() {
        return remaining;
    }

    private void onTickTime() {
        if (endTime <= 0) {
            return;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        if (left <= 0) {
            endTime = 0;
            show(0);
            if (listener != null) {
                listener.onEnd(this);
            }
            if (endListener != null) {
                endListener.onEnd(this);
            }
            return;
        }
        show(left);
        if (listener != null) {
            listener.onTick(this, left);
            listener.onCountdownTick(this, left);
        }
        if (isAttachedToWindow()) {
            handler.postDelayed(tick, Math.min(interval, left));
        }
    }

    /** Shows the time left, rounded up to the second. */
    void show(long millis) {
        remaining = Math.max(0, millis);
        long seconds = (remaining + 999) / 1000;
        hourView.setText(String.format(Locale.US, "%02d", seconds / 3600));
        minuteView.setText(String.format(Locale.US, "%02d", seconds / 60 % 60));
        secondView.setText(String.format(Locale.US, "%02d", seconds % 60));
    }

    CharSequence getShownTime() {
        return hourView.getText() + ":" + minuteView.getText() + ":" + secondView.getText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endTime > 0) {
            handler.removeCallbacks(tick);
            onTickTime();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public void setTimeTextColor(int color) {
        hourView.setTextColor(color);
        minuteView.setTextColor(color);
        secondView.setTextColor(color);
    }

    public void setSuffixTextColor(int color) {
        firstSuffix.setTextColor(color);
        secondSuffix.setTextColor(color);
    }

    public void setWordTextColor(int color) {
        wordView.setTextColor(color);
    }

    /** The space left and right of the word after the time, in pixels. */
    public void setDayWordTxtPaddingLR(Number left, Number right) {
        wordView.setPadding(Math.round(left.floatValue()), wordView.getPaddingTop(), Math.round(right.floatValue()),
                wordView.getPaddingBottom());
    }

    /** The word after the time; hidden when empty. */
    public void setWordText(CharSequence text) {
        wordView.setText(text);
        wordView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Text size of the time, in pixels. */
    public float getTimeTextSize() {
        return hourView.getTextSize();
    }

    public void setTimeTextSize(float px) {
        for (TextView view : new TextView[]{hourView, minuteView, secondView, firstSuffix, secondSuffix, wordView}) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setTimeBgColor(int color) {
        timeBgColor = color;
        applyTimeBackground();
    }

    /** Width of each time background, in pixels; 0 fits the digits. */
    public void setTimeBgWidth(int px) {
        for (TextView view : new TextView[]{hourView, minuteView, secondView}) {
            view.setMinWidth(px);
        }
        applyTimeBackground();
    }

    private void applyTimeBackground() {
        for (TextView view : new TextView[]{hourView, minuteView, secondView}) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(timeBgColor);
            drawable.setCornerRadius(timeBgRadius);
            view.setBackground(drawable);
        }
    }
}
