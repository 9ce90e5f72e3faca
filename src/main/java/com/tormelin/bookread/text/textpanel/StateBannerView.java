package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.bookread.text.readfile.BookChapterInfo;

import java.util.Locale;

/**
 * The reading progress banner of the info strip: how far into the book the reader is, drawn by
 * StateBannerHelper in the strip's colour. A tap on it goes to its click listener.
 */
public class StateBannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BookChapterInfo chapterInfo;
    /** Percent read, 0 to 100. */
    private float percent;

    public StateBannerView(Context context) {
        super(context);
    }

    public StateBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBookChapterInfo(BookChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
        invalidate();
    }

    public BookChapterInfo getBookChapterInfo() {
        return chapterInfo;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(100f, percent));
        invalidate();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        String text = String.format(Locale.ROOT, "%.1f%%", percent);
        StateBannerHelper.drawStateBanner(canvas, paint, percent / 100f, text, null, getWidth(), 0);
    }
}
