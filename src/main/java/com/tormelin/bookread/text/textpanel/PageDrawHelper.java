/*
 * Gathers the drawing pieces of one page and replays them onto a Canvas: background rects,
 * highlight rects, line segments, images, note images, positioned characters, words and layouts.
 * init must run first. It creates the rect, image and note lists and the header helper, and the
 * add methods for those lists drop items while the lists are null. drawPage clears the canvas and
 * paints the background, drawPageInfo draws the top caption and chapter progress, and drawAll
 * paints the gathered content in a fixed order, stopping between stages once the Cancellable
 * reports cancellation. clear empties everything for reuse, returning words to the object pool and
 * recycling owned note bitmaps.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import androidx.core.math.MathUtils;

import android.util.Log;
import com.tormelin.bookread.text.TextDrawBackgroundManager;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ILayout;
import com.tormelin.bookread.text.readfile.ViewParagraph;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.data.Cancellable;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.mainutil.LanguageHelper;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.setting.SettingContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.tracking.EventReporter;
import log.ErrorLogger;

public class PageDrawHelper {

    /**
     * A filled rectangle with its color, drawn through drawRect so that italic mode skews it along
     * with the text.
     */
    public static class ColorRect {

        public Rect bounds;

        public int color;

        public ColorRect(Rect bounds, int color) {
            this.bounds = bounds;
            this.color = color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setBounds(Rect bounds) {
            this.bounds = bounds;
        }
    }

    /**
     * An inline image whose bounds are the target the bitmap is scaled into by drawImgs; a null or
     * recycled bitmap is skipped, so the entry can exist before its bitmap is set.
     */
    public class ImgDrawInfo {
        public Rect bounds;
        public Bitmap bitmap;

        public String sourceUrl;

        public float x;

        public float y;

        public String altText;

        public String caption;

        public ImgDrawInfo(String sourceUrl, String altText, String caption) {
            this.sourceUrl = sourceUrl;

            this.altText = altText;
            this.caption = caption;

            bounds = new Rect();
        }

        public void clearBitmap() {
            this.bitmap = null;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * Turns a position plus size into left/top/right/bottom form; e.g. (10, 20, 100, 50)
         * becomes (10, 20, 110, 70).
         */
        public void setBounds(int x, int y, int width, int height) {
            int l = x;
            int t = y;
            int r = l + width;
            int b = t + height;
            bounds.set(l, t, r, b);
        }
    }

    /**
     * A bitmap drawn unscaled with its top-left corner at (x, y); ownsBitmap decides whether clear
     * recycles it.
     */
    public class NoteImgInfo {

        public Bitmap bitmap;

        public float x;

        public float y;

        public boolean ownsBitmap;

        public NoteImgInfo(Bitmap bitmap, float x, float y, boolean ownsBitmap) {
            this.x = x;
            this.y = y;
            this.bitmap = bitmap;
            this.ownsBitmap = ownsBitmap;
        }

        /**
         * Only an owned bitmap that is still live is recycled, so bitmaps this entry does not own
         * outlive the clearing of the page.
         */
        public void recycleIfOwned() {
            if (ownsBitmap && !BitmapUtils.isNullOrRecycled(bitmap)) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public boolean isOwnsBitmap() {
            return ownsBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setOwnsBitmap(boolean ownsBitmap) {
            this.ownsBitmap = ownsBitmap;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Positioned characters drawn in a single drawPosText call; positions holds an x,y pair per
     * char, so its length stays twice that of chars.
     */
    public static class TextElement {

        public char[] chars;

        public float[] positions;

        public int count;

        public void append(char c, float x, float y) {
            // The first append allocates 2048 chars and 4096 position floats.
            if (chars == null) {
                chars = new char[CHAR_BUFFER_SIZE];
                positions = new float[CHAR_BUFFER_SIZE * 2];
                count = 0;
            }

            // Doubles when full: at count 2048, chars grows to 4096 and positions to 8192 (count *
            // 4), which keeps two floats per char.
            if (count >= chars.length) {
                chars = Arrays.copyOf(chars, count * 2);
                positions = Arrays.copyOf(positions, count * 4);
            }

            chars[count] = c;
            positions[count * 2] = x;
            positions[count * 2 + 1] = y;
            count++;
        }

        /**
         * Only rewinds count; the arrays are kept for the next page.
         */
        public void reset() {
            count = 0;
        }

        public String getText() {
            if (count <= 0) {
                return "";
            }

            return new String(chars, 0, count);
        }
    }

    /**
     * The span text[start, end) drawn with drawText at baseline (x, y); color 0 means the paint's
     * current color is used.
     */
    public static class WordElement {

        public CharSequence text;

        public int start;

        public int end;

        public float x;

        public float y;

        public int color = 0;
    }

    public static final int CHAR_BUFFER_SIZE = 2048;

    public PageInfo bitmap;

    public static final int WORD_LIST_CAPACITY = 204;

    /**
     * Every access in this class locks the list itself, so adding, clearing and drawing words
     * never interleave.
     */
    public final List<WordElement> words = new ArrayList<>(WORD_LIST_CAPACITY);

    /**
     * Flat x1,y1,x2,y2 quads for canvas.drawLines; only the first lineCount * 4 entries are live.
     */
    public float[] lines;

    public int lineCount = 0;

    public TextElement textElement;

    public ArrayList<ColorRect> colorRects;

    public ArrayList<ColorRect> highlightRects;

    public ArrayList<ImgDrawInfo> imgDrawInfos;

    public ArrayList<NoteImgInfo> noteImgs;

    /**
     * ViewParagraph layouts are kept apart from the other layouts; drawAll draws only the other
     * list, and releaseLayouts releases only that list.
     */
    public List<ILayout> paragraphLayouts;

    public List<ILayout> layouts;

    public DisplayTopNameHelper topNameHelper;

    public PageDrawHelper(PageInfo bitmap) {
        this.bitmap = bitmap;
        textElement = new TextElement();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setImgDrawInfos(ArrayList<ImgDrawInfo> imgDrawInfos) {
        this.imgDrawInfos = imgDrawInfos;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
    }

    public void setLines(float[] lines) {
        this.lines = lines;
    }

    public void setNoteImgs(ArrayList<NoteImgInfo> noteImgs) {
        this.noteImgs = noteImgs;
    }

    public void setHighlightRects(ArrayList<ColorRect> highlightRects) {
        this.highlightRects = highlightRects;
    }

    /**
     * Converts the gathered characters in place over the live range only; the positions array is
     * not touched.
     */
    public void shapeText() {
        if (textElement != null) {
            LanguageHelper.convertChars(textElement.chars, 0, textElement.count);
        }
    }

    /**
     * The int casts cut float coordinates toward zero; the rect is dropped while init has not run.
     */
    public void addRect(float x1, float y1, float x2, float y2, int color) {
        ColorRect colorRect = new ColorRect(new Rect((int) x1, (int) y1, (int) x2, (int) y2), color);
        if (colorRects != null)
            colorRects.add(colorRect);
    }

    public void addColorRect(ColorRect colorRect) {
        if (colorRects != null)
            colorRects.add(colorRect);
    }

    public void addImgDrawInfo(ImgDrawInfo imgDrawInfo) {
        if (imgDrawInfos != null && imgDrawInfo != null) {
            imgDrawInfos.add(imgDrawInfo);
        }
    }

    /**
     * A linear contains check skips duplicates, so adding the same layout on each relayout keeps
     * one entry.
     */
    public void addLayout(ILayout layout) {
        if (layout instanceof ViewParagraph) {
            if (paragraphLayouts == null)
                paragraphLayouts = new ArrayList<>();

            if (!paragraphLayouts.contains(layout))
                paragraphLayouts.add(layout);
        } else {
            if (layouts == null)
                layouts = new ArrayList<>();

            if (!layouts.contains(layout))
                layouts.add(layout);
        }

    }

    /**
     * Each segment takes four floats; e.g. the third line (lineCount 2) fills indices 8 to 11. The
     * array starts with room for 20 lines, and Utils.ensureCapacity is asked for (lineCount + 1) *
     * 4 before each write.
     */
    public void addLine(float x1, float y1, float x2, float y2) {
        if (lines == null)
            lines = new float[80];
        lines = Utils.ensureCapacity(lines, (lineCount + 1) * 4);
        lines[lineCount * 4] = x1;
        lines[lineCount * 4 + 1] = y1;
        lines[lineCount * 4 + 2] = x2;
        lines[lineCount * 4 + 3] = y2;
        lineCount++;
    }

    public void addNoteImg(NoteImgInfo noteImgInfo) {
        if (noteImgs != null && noteImgInfo != null) {
            noteImgs.add(noteImgInfo);
        }
    }

    public void addWord(WordElement wordElement) {
        synchronized (words) {
            words.add(wordElement);
        }
    }

    public boolean dirty;

    /**
     * Resets the page for reuse: the dirty flag, chars, layouts, words, color rects, images and
     * note images are emptied and lineCount is rewound. The lines array and highlightRects are
     * left as they are.
     */
    public void clear() {
        dirty = false;

        if (textElement != null) {
            textElement.reset();
        }

        releaseLayouts();

        synchronized (words) {
            for (WordElement word : words) {
                // Words go back to the shared WordElement pool, so no caller may keep one after
                // clear.
                ObjectPoolCenter.getInstance(WordElement.class).release(word);
            }
            words.clear();
        }

        clearColorRects();

        if (imgDrawInfos != null)
            imgDrawInfos.clear();
        if (noteImgs != null) {
            for (NoteImgInfo noteImg : noteImgs) {
                noteImg.recycleIfOwned();
            }
            noteImgs.clear();
        }

        lineCount = 0;
    }

    public void clearColorRects() {
        if (colorRects != null)
            colorRects.clear();
    }

    /**
     * If a release throws, the error is logged and both layout lists keep their current
     * references.
     */
    public final void releaseLayouts() {
        try {
            if (layouts != null) {
                for (ILayout layout : layouts) {
                    layout.release();
                }
            }
            layouts = null;
            paragraphLayouts = null;
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public void drawPage(Canvas canvas) {
        try {
            SettingContent contentSetting = SettingContent.getInstance();

            // CLEAR mode wipes the canvas to fully transparent pixels; the background follows only
            // in page mode 1.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            if (contentSetting.pageMode == 1) {
                drawPageBackground(canvas);
            }
        } catch (Throwable ex) {
            ErrorLogger.log(ex);
        }

    }

    public Rect clipRect = new Rect();
    public Rect bgRect = new Rect();

    /**
     * The background covers the area inside the padding: bgRect starts at x=0, and clipRect is the
     * same size moved right by the left padding. E.g. a 1080x1920 page with padding left 40, right
     * 40, top 100, bottom 60 gives bgRect (0,100,1000,1860) and clipRect (40,100,1040,1860).
     */
    public final void drawPageBackground(Canvas canvas) {
        Rect payPageRect = PageTurnHelper.getPagePadding();
        bgRect.left = 0;
        bgRect.top = payPageRect.top;
        bgRect.right = bitmap.getWidth() - (payPageRect.right + payPageRect.left);
        bgRect.bottom = bitmap.getHeight() - payPageRect.bottom;
        clipRect.left = payPageRect.left;
        clipRect.top = payPageRect.top;
        clipRect.right = clipRect.left + bgRect.width();
        clipRect.bottom = clipRect.top + bgRect.height();
        TextDrawBackgroundManager.getInstance().drawBackground(canvas, clipRect, bgRect);
    }

    public static void drawRect(Canvas canvas, Rect rect, Paint paint) {
        if (SettingContent.getInstance().getItalicTypeface() == null) {
            // Without an italic typeface the rect is drawn unchanged.
            canvas.drawRect(rect, paint);
        } else {
            // 斜体时矩形跟随文字做错切
            float height = rect.height();
            canvas.save();
            // The rect is skewed by -0.3 about its own top edge, with the top moved right by 0.3 *
            // textSize; e.g. textSize 40, left 100, height 40 puts the top-left at 112 and the
            // bottom-left at 112 - 12 = 100.
            float offsetX = rect.left - paint.getTextSize() * -0.3F;
            canvas.translate(offsetX, rect.top);
            canvas.skew(-0.3F, 0.0F);
            canvas.drawRect(0.0F, 0.0F, rect.width(), height, paint);
            canvas.translate(-offsetX, -rect.top);
            canvas.restore();
        }
    }

    /**
     * Each rect sets its color on the shared paint in turn; the original color is put back
     * afterwards so later text is drawn in it.
     */
    public final void drawColorRects(Canvas canvas, Paint paint, List<ColorRect> rects) {
        int originalColor = paint.getColor();
        for (ColorRect r : rects) {
            paint.setColor(r.color);
            drawRect(canvas, r.bounds, paint);
        }
        paint.setColor(originalColor);
    }

    public final void drawImgs(Canvas canvas, Paint paint) {
        for (ImgDrawInfo imgs : imgDrawInfos) {
            if (!BitmapUtils.isNullOrRecycled(imgs.bitmap)) {
                canvas.drawBitmap(imgs.bitmap, null, imgs.bounds, paint);
            }
        }
    }

    /**
     * Works only in page mode 1 and needs init to have created topNameHelper. The setters below
     * re-cut the caption only when the caption, indent or paint change.
     */
    public void drawPageInfo(PageInfo page, Canvas canvas) {
        SettingContent contentSetting = SettingContent.getInstance();
        if (contentSetting.pageMode == 1) {
            float topY;

            topNameHelper.setPage(page);

            topNameHelper.refreshTheme();

            topNameHelper.setIndent(DisplayInfoHelper.getInstance().getReservedWidth());
            topNameHelper.setPaint(StateBarHelper.getPaint());

            // The header band is the status bar height plus the top margin, and it sits directly
            // above the content, so its top is the content top minus that height.
            int topNameHeight = DisplayInfoHelper.getInstance().getBarHeight() + Utils.dipToPx(contentSetting.getTopMargin());

            topY = page.getContentTop() - topNameHeight;

            topNameHelper.setHeight(topNameHeight);
            topNameHelper.draw(canvas, topY);

            BookChapterInfo chapter = page.getChapterInfo();
            if (chapter == null) {
                return;
            }

            // Progress is 0 on the first page, 1 on the last page and otherwise the page offset
            // over the chapter size, clamped to 0..1; e.g. offset 3000 in a 12000 chapter gives
            // 0.25.
            long start = !page.isFirstPage ? page.getOffset() : 0L;
            float progress = (float) (page.isLastPage ? chapter.chapterSize : start) / chapter.chapterSize;
            progress = MathUtils.clamp(progress, 0, 1);

            int pageIndex = page.getLayoutEnd();

            // No progress is drawn once the page's layout end has reached its layout limit.
            if (pageIndex >= page.layoutLimit) {
                return;
            }

            // The progress width is the page width less the left and right padding.
            Rect payPageRect = PageTurnHelper.getPagePadding();
            int width = page.getWidth() - payPageRect.left - payPageRect.right;

            DisplayInfoHelper.getInstance().drawProgress(canvas, progress, chapter, width, pageIndex);
        }
    }

    public final void drawLines(Canvas canvas, Paint paint) {
        canvas.drawLines(lines, 0, lineCount * 4, paint);
    }

    public final void drawNoteImgs(Canvas canvas, Paint paint) {
        for (NoteImgInfo info : noteImgs) {
            if (!BitmapUtils.isNullOrRecycled(info.bitmap)) {
                canvas.drawBitmap(info.bitmap, info.x, info.y, paint);
            }
        }
    }

    /**
     * The paint order sets the stacking: background rects, then highlight rects over them, lines,
     * images, note images, positioned text, words, and layouts on top. Cancellation is checked
     * between stages and before each word and layout, so a cancelled pass leaves a partly drawn
     * canvas.
     */
    public void drawAll(Canvas canvas, Paint paint, Cancellable cancellable) {
        if (colorRects != null && colorRects.size() != 0) {
            drawColorRects(canvas, paint, colorRects);
        }
        if (highlightRects != null && highlightRects.size() != 0) {
            drawColorRects(canvas, paint, highlightRects);
        }
        if (cancellable != null && cancellable.isCancelled()) {
            return;
        }
        if (lineCount > 0) {
            drawLines(canvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) {
            return;
        }
        if (imgDrawInfos != null && imgDrawInfos.size() > 0) {
            drawImgs(canvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) {
            return;
        }
        if (noteImgs != null && noteImgs.size() > 0) {
            drawNoteImgs(canvas, paint);
        }
        if (cancellable != null && cancellable.isCancelled()) {
            return;
        }

        try {
            if (cancellable != null && cancellable.isCancelled()) {
                return;
            }

            if (textElement != null && textElement.count > 0) {
                canvas.drawPosText(textElement.chars, 0, textElement.count, textElement.positions, paint);
            }

            synchronized (words) {
                for (WordElement we : words) {
                    if (cancellable != null && cancellable.isCancelled()) {
                        return;
                    }
                    // A word that fails to draw is logged and reported, and the loop goes on with
                    // the next word.
                    try {
                        if (we.color != 0) {
                            int originalColor = paint.getColor();
                            paint.setColor(we.color);
                            canvas.drawText(we.text, we.start, we.end, we.x, we.y, paint);
                            paint.setColor(originalColor);
                        } else
                            canvas.drawText(we.text, we.start, we.end, we.x, we.y, paint);
                    } catch (Throwable ex) {
                        ErrorLogger.log(ex);
                        EventReporter.reportThrowable(ex, null, Log.ERROR, "PageDrawHelper");
                    }
                }
            }


            if (layouts != null) {
                for (ILayout layout : layouts) {
                    if (cancellable != null && cancellable.isCancelled()) {
                        return;
                    }
                    layout.draw(canvas, paint);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }

    }

    public ArrayList<ColorRect> getColorRects() {
        return colorRects;
    }

    public ArrayList<ImgDrawInfo> getImgDrawInfos() {
        return imgDrawInfos;
    }

    public int getLineCount() {
        return lineCount;
    }

    public float[] getLines() {
        return lines;
    }

    public ArrayList<NoteImgInfo> getNoteImgs() {
        return noteImgs;
    }

    public TextElement getTextElement() {
        return textElement;
    }

    /**
     * Must run before rects, images or note images are added and before drawPageInfo. Lists that
     * already exist are kept, but each call replaces topNameHelper with a new one.
     */
    public void init() {
        dirty = false;
        if (colorRects == null)
            colorRects = new ArrayList<>();

        if (imgDrawInfos == null)
            imgDrawInfos = new ArrayList<>();
        if (noteImgs == null)
            noteImgs = new ArrayList<>();

        topNameHelper = new DisplayTopNameHelper(false);
    }
}
