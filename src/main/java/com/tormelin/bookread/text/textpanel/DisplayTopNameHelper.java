/*
 * Works out and draws the one-line caption at the top of a reading page: an optional back icon,
 * then the book name on a chapter's first page or the chapter name otherwise, cut with an ellipsis
 * to the free width. The setters for page, open info, paint and indent feed updateDisplayName or
 * truncateName. truncateName also fills fontMetrics, which draw reads, so a paint must be set
 * before draw can place the text correctly. fullName keeps the uncut caption and shortName the
 * last cut one, so a later re-cut starts from the whole caption. refreshTheme re-tints the icon
 * and the paint when night mode flips.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.frameutil.ResourceUtil;
import com.tormelin.mainutil.LanguageHelper;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

import java.util.Objects;

import render.TopNameDrawer;
import z4.ResourceUtils2;

public class DisplayTopNameHelper implements TopNameDrawer {

    public Paint paint;

    public int height;

    /**
     * Filled only by truncateName from the current paint; draw centers the text and icon with it,
     * so it stays all zero until a paint has been set.
     */
    public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public int indent = 0;

    public PageInfo page;

    public Drawable backDrawable;

    public Rect bounds;

    public String displayName;

    private String fullName;

    private String shortName;

    public boolean drawBackgroundColor = false;

    /**
     * Night mode as seen at the last theme load; refreshTheme compares against it so nothing is
     * reloaded when the mode has not changed.
     */
    public boolean nightMode = SettingContent.getInstance().isNightMode();

    public boolean showBackIcon = true;

    public TextOpenInfo openInfo;

    public DisplayTopNameHelper() {
        this(false);
    }

    public DisplayTopNameHelper(boolean drawBackgroundColor) {
        this.drawBackgroundColor = drawBackgroundColor;
        loadBackIcon();
    }

    public void setPage(PageInfo page) {
        this.page = page;
        updateDisplayName();
    }

    /**
     * Tints the back icon with the current text color; runs from the constructor and again on a
     * theme change so the icon follows the text color.
     */
    public final void loadBackIcon() {
        backDrawable = ResourceUtils2.getTintedDrawable(SettingContent.getInstance().getTextColor(), R.drawable.btn_topbar_back_unsel_685);
        if (bounds != null && backDrawable != null) {
            backDrawable.setBounds(bounds);
        }
    }

    public int getHeight() {
        return height;
    }

    /**
     * Needs a paint and either a page or openInfo, otherwise it does nothing. It rewrites
     * displayName in place.
     */
    public final void truncateName() {
        if (page == null && openInfo == null) {
            return;
        }

        if (paint == null) {
            return;
        }

        int pageWidth = page == null ? Utils.getScreenSize()[0] : page.getWidth();

        // Free width is the page width (screen width when there is no page), less the indent plus
        // 20dp when an indent is set, less the left margin; below, the right margin and the icon's
        // 15dp are also taken off. E.g. a 1080px page, indent 0, 40px margins and a 45px icon:
        // 1080 - 40 - 40 - 45 = 955px.
        int drawWidth = pageWidth - (indent > 0 ? indent + Utils.dipToPx(20.0F) : 0) - Utils.dipToPx(SettingContent.getInstance().getLeftMargin());

        // 计算绘制的最大宽度，之后的文字需要截取（省略号）
        float textSize = SettingContent.getInstance().getRightMargin();

        // The right-margin value is converted from dp to px before it is subtracted.
        float backIconMargin = com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, textSize);

        drawWidth = (int) (drawWidth - backIconMargin);

        if (showBackIcon) {
            drawWidth -= com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, 15);
        }

        paint.getFontMetrics(fontMetrics);

        // A displayName that differs from the last cut result is a new caption, so it becomes
        // fullName; otherwise the old fullName is reused, so a new indent or paint re-cuts the
        // whole text rather than the already shortened one.
        if (!Objects.equals(displayName, shortName)) {
            fullName = displayName;
        }
        // 需要截取文字: cut as the state panel cuts, e.g. 40 chars measuring 1200px with 910px free
        // keep 29 and "...".
        displayName = StatePanelHelper.ellipsizeText(paint, drawWidth, null, fullName);
        shortName = displayName;
    }

    // 切换主题即时生效
    public void refreshTheme() {
        boolean isNightMode = SettingContent.getInstance().isNightMode();

        // Acts only when night mode changed since the last call, so calling this before every page
        // draw costs little.
        if (nightMode != isNightMode) {
            loadBackIcon();
            if (paint != null) {
                paint.setColor(SettingContent.getInstance().getTextColor());
            }
            nightMode = isNightMode;
        }
    }

    public void draw(Canvas canvas, float offsetY) {
        if (drawBackgroundColor) {
            canvas.save();
            // The header band is filled from y=0 across the page width and height tall; save and
            // restore keep the clip from confining later drawing.
            canvas.clipRect(0, 0, null == page ? Utils.getScreenSize()[0] : page.getWidth(), height);
            canvas.drawColor(SettingContent.getInstance().getBackgroundColor());
            canvas.restore();
        }

        if (StringUtil.isEmpty(displayName)) {
            return;
        }

        float textHeight = fontMetrics.bottom - fontMetrics.top;

        // Centers the top-to-bottom text box in the band: height 60, top -40, bottom 10 and
        // descent 8 give textHeight 50 and baseline offsetY + 55 - 8 = offsetY + 47.
        float baseline = offsetY + (height + textHeight) / 2 - fontMetrics.descent;

        float drawX = Utils.dipToPx(SettingContent.getInstance().getLeftMargin());

        if (showBackIcon) {
            if (backDrawable != null) {
                int backIcoSize = com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, 10);
                // The icon is a 10dp square centered in the band and moved down by half the gap
                // between top and ascent, so it lines up with the glyphs rather than with the line
                // box.
                float backIcoOffset = (fontMetrics.ascent - fontMetrics.top) / 2;
                int l = (int) drawX;
                int t = (int) (offsetY + backIcoOffset + (height - backIcoSize) / 2F);
                int r = l + backIcoSize;
                int b = (int) (offsetY + backIcoOffset + (height + backIcoSize) / 2F);
                backDrawable.setBounds(l, t, r, b);

                backDrawable.draw(canvas);
            }

            // The text moves 15dp right whenever the icon is enabled, even if the drawable is
            // null, which matches the 15dp truncateName reserves.
            float backIconMargin = com.tormelin.frame.Utils.dpToPx(ApplicationInit.appContext, 15);

            drawX = drawX + backIconMargin;
        }
        canvas.drawText(displayName, drawX, baseline, paint);
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaint(Paint paint) {
        // Compared by reference: a new Paint with the same settings still re-cuts the caption,
        // while changing the same Paint does not.
        if (this.paint != paint) {
            this.paint = paint;
            truncateName();
        }
    }

    public void setOpenInfo(TextOpenInfo openInfo) {
        this.openInfo = openInfo;

        updateDisplayName();
    }

    /**
     * Picks the caption in this order: the page's chapter info (book name on the first page,
     * chapter name otherwise), then openInfo.title, then the loading hint. It converts the caption
     * with LanguageHelper and returns early when it equals the current displayName, so no re-cut
     * happens.
     */
    public final void updateDisplayName() {
        String caption = null;
        if (page != null) {
            BookChapterInfo currentChapterInfo = page.getChapterInfo();
            if (currentChapterInfo != null) {
                if (page.isFirstPage) {
                    caption = currentChapterInfo.bookName;
                } else {
                    caption = currentChapterInfo.chapterName;
                }
            }
        }

        if (caption == null && openInfo != null) {
            caption = openInfo.title;
        }

        if (caption == null) {
            caption = ResourceUtil.getString(R.string.hint_loading);
        }

        caption = LanguageHelper.convert(caption);
        if (Objects.equals(caption, displayName)) {
            return;
        }
        displayName = caption;

        truncateName();
    }

    public void setIndent(int indent) {
        // Re-cuts the caption only when the reserved width actually changes.
        if (this.indent != indent) {
            this.indent = indent;
            truncateName();
        }
    }
}
