package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.tormelin.mainutil.tutil.Utils;

/**
 * What the reader's info bars draw beside their text: the indent of the top name, which is the
 * text's side margin, and the mark after the state banner's text that tells a tap on it opens
 * something (a small arrow, drawn once).
 */
public class DisplayInfoHelper {
    private static final DisplayInfoHelper INSTANCE = new DisplayInfoHelper();

    private Bitmap tailBitmap;

    public static DisplayInfoHelper getInstance() {
        return INSTANCE;
    }

    public int getIndent() {
        return TextPanel.MARGIN;
    }

    /** White, so that the banner's paint alpha decides how strong it shows. */
    public synchronized Bitmap getTailBitmap() {
        if (tailBitmap == null) {
            int width = Math.max(1, Utils.dipToPx(6));
            int height = Math.max(1, Utils.dipToPx(10));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            float stroke = Math.max(1f, Utils.dipToPx(1.5f));
            paint.setStrokeWidth(stroke);
            Path arrow = new Path();
            arrow.moveTo(stroke, stroke);
            arrow.lineTo(width - stroke, height / 2f);
            arrow.lineTo(stroke, height - stroke);
            new Canvas(bitmap).drawPath(arrow, paint);
            tailBitmap = bitmap;
        }
        return tailBitmap;
    }
}
