package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.common.view.Pad;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

/**
 * 状态栏/进度栏面板工具类。
 *
 * <h3>三个核心方法</h3>
 * <ul>
 *   <li>{@link #ellipsizeText(Paint, int, Pad, String)} — 文字截取</li>
 *   <li>{@link #drawTextLine(Canvas, Paint, int, int, Pad, String, Paint, float)} — 单行文字绘制</li>
 *   <li>{@link #measureTextHeight(int, Paint, Pad)} — 高度计算</li>
 * </ul>
 *
 * @see StateBannerHelper
 */
public class StatePanelHelper {

    // ----------------------------------------------------------
    // 文字截取
    // ----------------------------------------------------------

    /**
     * 将过长的文字截取至区域内可用宽度内，并在末尾添加省略号 "..."。
     *
     * <p>
     * 使用比例法估算截取位置：
     * {@code cutLen = min(textLen, max(3, (int)(textLen × availableWidth / textWidth) - 1))}。
     * </p>
     *
     * @param paint    画笔（用于测量文字宽度）
     * @param clipWidth 区域宽度
     * @param padding   区域内边距
     * @param text     原始文字，可为 {@code null}
     * @return 截取后的文字（可能带 "..."）
     */
    public static String ellipsizeText(Paint paint, int clipWidth, Pad padding, String text) {
        // A null paint or empty text is returned as is, so null stays null.
        if (paint == null || TextUtils.isEmpty(text)) return text;
        
        int padLeft = padding != null ? padding.left : 0;
        int padRight = padding != null ? padding.right : 0;
        
        float maxWidth = clipWidth - padLeft - padRight;
        float textWidth = paint.measureText(text);
        
        // The comparison is strict, so text exactly as wide as the space is still cut.
        if (textWidth < maxWidth) return text;
        
        // 比例法估算截取位置：cutLen = textLen × maxWidth / textWidth
        int cutLen = (int) (text.length() * maxWidth / textWidth);
        // At least 3 characters are kept, or the whole text if it is shorter. Subtracting one leaves some room for the "..." suffix.
        cutLen = Math.min(text.length(), Math.max(3, cutLen - 1));
        return text.substring(0, cutLen) + "...";
    }

    // ----------------------------------------------------------
    // 单行文字绘制
    // ----------------------------------------------------------

    /**
     * 绘制垂直居中的文字行。
     *
     * <p>
     * x 取设置中的左边距；基线位置 = (区域高度 + 文字高度) / 2 + 偏移 - descent。
     * </p>
     *
     * @param canvas       绘制目标
     * @param paint        画笔
     * @param clipWidth    区域宽度
     * @param clipHeight   区域高度
     * @param padding      区域内边距
     * @param text         文字内容，空时跳过绘制
     * @param span1      附加画笔（未使用）
     * @param iconWidth    基线的垂直偏移
     */
    public static void drawTextLine(Canvas canvas, Paint paint, int clipWidth, int clipHeight,
                                    Pad padding, String text, Paint span1, float iconWidth) {
        if (canvas == null || paint == null || TextUtils.isEmpty(text)) return;

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // For example, top -32, bottom 9, height 60 and descent 8 give (41 + 60) / 2 - 8 = 42.5,
        // plus iconWidth as a vertical shift.
        float offsetY = (metrics.bottom - metrics.top + clipHeight) / 2.0f
                + iconWidth - metrics.descent;
        // x comes from the margin setting in dp, rounded to whole pixels; padding is not applied.
        float offsetX = Utils.dipToPxInt(SettingContent.getInstance().getLeftMargin());
        canvas.drawText(text, offsetX, offsetY, paint);
    }

    // ----------------------------------------------------------
    // 高度计算
    // ----------------------------------------------------------

    /**
     * 计算面板高度（根据文字高度 + 上下边距）。
     *
     * @param heightMeasureSpec 测量规格（为 EXACTLY 时直接返回 size）
     * @param paint            画笔（为 null 时返回 0）
     * @param padding          区域内边距（null 时视为 0）
     * @return 高度像素值
     */
    public static int measureTextHeight(int heightMeasureSpec,
                                         Paint paint,
                                         Pad padding) {
        if (paint == null) return 0;
        final int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        final int specSize = View.MeasureSpec.getSize(heightMeasureSpec);
        int size;
        // Same rules as measureBannerHeight, with no icon term.
        if (mode == View.MeasureSpec.EXACTLY) {
            size = specSize;
        } else {
            int padTop = padding != null ? padding.top : 0;
            int padBottom = padding != null ? padding.bottom : 0;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float textHeight = metrics.bottom - metrics.top;
            size = padTop + padBottom + (int) (textHeight + 0.5f);
            if (mode == View.MeasureSpec.AT_MOST) {
                size = Math.min(size, specSize);
            }
        }
        return size;
    }
}
