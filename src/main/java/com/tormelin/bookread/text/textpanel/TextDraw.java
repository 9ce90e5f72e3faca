/*
 * Breaks a chapter's text into lines that fit the text width and groups them into pages that fit
 * the height, keeping them as lines, pageStarts and one PageInfo per page in pageGroup. The
 * reading place is held twice: pageIndex for page mode, and scrollOffset, a pixel y in the column
 * of all lines stacked top to bottom, for scroll mode and auto rolling. Every write to these
 * fields is made under lock. Turns and most scrolls end in onPageShown, which sets the group's
 * current page, hands it to the bitmap holder and tells the flip listener. onDraw either paints
 * the holder's finished picture of the page or draws the visible lines itself with their
 * highlights. Pages exist only once the view is larger than its margins.
 */
package com.tormelin.bookread.text.textpanel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.tormelin.bookread.text.ReadSettingsGuard;
import com.tormelin.bookread.text.RenderPageGroup;
import com.tormelin.bookread.text.TextLayoutParams;
import com.tormelin.bookread.text.TextStatus;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.PageLayoutInfo;
import com.tormelin.bookread.text.readfile.PageTxtReader;
import com.tormelin.bookread.text.readfile.PayInfoParagraph;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.bookread.text.warehouse.BitmapHolder;
import com.tormelin.bookread.text.warehouse.DrawExecutor;
import com.tormelin.bookread.text.warehouse.DrawPaint;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.setting.SettingManager;

import java.util.ArrayList;
import java.util.List;

import page.PageCallback;
import page.PageContext;
import pageturn.PageFlipListener;
import textpage.PageInvalidator;
import textpage.WaterMarkPaintHelper;

/**
 * The reader's page view (R.id.text_draw). It lays the chapter's text out in lines and pages with
 * the reader's text size, spacing, margins and colours, draws the current page (page mode) or a
 * window of the text column (scroll mode, SettingManager.pageTurnMode 0), turns pages and rolls
 * them for auto reading, marks a selected paragraph and the book's notes, and reports taps to the
 * reader: the middle of the page opens the menu (message 2), the sides turn pages, and turning
 * past either end of the chapter sends 1111 or 1112 and tells the chapter edge listener, which
 * goes on into the next or previous chapter.
 * Positions are character offsets in the chapter's text ("location"); an "offset" is the place
 * within its paragraph.
 */
public class TextDraw extends View {

    /** Hears the view's size, which the chapter loader lays pages out for. */
    public interface SizeChangeListener {
        /**
         * Called from the view's own onSizeChanged after relayout has run, so the pages already
         * fit w and h.
         */
        void onSizeChanged(int w, int h);
    }

    /** Told when a turn goes past the end (next) or the start of the chapter shown. */
    public interface ChapterEdgeListener {
        /**
         * next is true for MSG_CHAPTER_END and false for MSG_CHAPTER_START; send is the only
         * caller.
         */
        void onChapterEdge(boolean next);
    }

    /** Takes layout overrides from the reader and lays the text out again with them. */
    public class LayoutHelper {
        /**
         * The new params replace the old ones wholly; null falls back to the settings alone, as
         * reloadSettings then uses new TextLayoutParams(0).
         */
        public void update(TextLayoutParams params) {
            layoutParams = params;
            relayout();
        }
    }

    /** The auto-reading roll of the page view. */
    public class RollingAnimator {
        /**
         * Only clears pageRolling; scrollOffset and pageIndex stay where the roll left them, and
         * the turn animator is not touched.
         */
        public void stop() {
            setPageRolling(false);
        }
    }

    /**
     * Messages for toolControlHandler, sent through send; only the two chapter edge messages also
     * reach chapterEdgeListener.
     */
    public static final int MSG_MENU = 2;
    public static final int MSG_CLOSE_MENU = -2;
    /** Closes the settings panel (the reader's resetReaderState). */
    public static final int MSG_CLOSE_SETTINGS = -12;
    public static final int MSG_CHAPTER_END = 1111;
    public static final int MSG_CHAPTER_START = 1112;

    /** A laid-out line: chapter offsets [start, end), its paragraph and its top in the column. */
    static final class Line {
        /**
         * Chapter offsets; end equals start for an empty paragraph, which still takes one line of
         * height.
         */
        final int start;
        final int end;
        /**
         * Offset of the paragraph's first character; paragraphOffset subtracts it to give the
         * place within the paragraph.
         */
        final int paragraphStart;
        /**
         * Column pixels from 0: lineHeight per line before it, plus paragraphGap after each
         * paragraph before it.
         */
        final float top;

        Line(int start, int end, int paragraphStart, float top) {
            this.start = start;
            this.end = end;
            this.paragraphStart = paragraphStart;
            this.top = top;
        }
    }

    /**
     * Also stored in DrawPaint.textPaint by the constructor, so its size, typeface and colour are
     * the ones the renderer sees.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Highlight colour; fills behind lines that are selected, being read aloud, or covered by a
     * note.
     */
    private final Paint markPaint = new Paint();
    /**
     * Held while lines, pageStarts, pageIndex and scrollOffset are changed or read together, so a
     * position is never taken from a half-built layout.
     */
    private final Object lock = new Object();
    /**
     * Rebuilt wholly by layoutLines; emptied by clearCache.
     */
    private final List<Line> lines = new ArrayList<>();
    /** Index of the first line of each page, plus the line count at the end. */
    private final List<Integer> pageStarts = new ArrayList<>();
    private final RenderPageGroup pageGroup = new RenderPageGroup();
    private final LayoutHelper layoutHelper = new LayoutHelper();
    private final RollingAnimator rollingAnimator = new RollingAnimator();
    /**
     * Runs 1 to 0; onDraw multiplies the value by turnDirection to slide the drawing back into
     * place.
     */
    private final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
    private final ReadSettingsGuard settingsGuard = new ReadSettingsGuard();
    /**
     * A finger that moves further than this on either axis counts as a move and cancels the long
     * press.
     */
    private final int touchSlop;

    /**
     * Null means the settings alone decide; LayoutHelper.update sets it and resetLayout clears it.
     */
    private TextLayoutParams layoutParams;
    private BookChapterInfo chapter;
    /**
     * Never null; an empty chapter is "".
     */
    private String text = "";
    private List<TextParagraph> paragraphs = new ArrayList<>();
    /**
     * In scroll mode and while rolling it follows the page holding the line at the top of the
     * window.
     */
    private int pageIndex;
    /**
     * Column y shown at the top margin; scroll methods keep it in [0, maxScroll()], page turns set
     * it to the page's top.
     */
    private float scrollOffset;
    /**
     * Ends with one paragraphGap after the last paragraph.
     */
    private float columnHeight;
    /**
     * Font spacing plus line spacing, so it depends on the text size being set first.
     */
    private float lineHeight;
    private float paragraphGap;
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * False while the view has no room inside its margins; then there are no lines and no pages.
     */
    private boolean layoutReady;
    /**
     * Set by release; onDraw then draws nothing and isReady is false.
     */
    private boolean released;
    private boolean paused;
    /**
     * +1 forward, -1 back, 0 for a scroll of zero pixels; gives the slide's direction and the
     * direction reported on a cancelled flip.
     */
    private float turnDirection;

    private TextPanelManager.DisplayInfoListener displayInfoListener;
    private ViewGroup pageAttachGroup;
    /** The pay panel of a chapter not bought (its pay page), on the page's view group. */
    private PayInfoParagraph payParagraph;
    private PageFlipListener pageSwitchListener;
    private PageInvalidator pageInvalidator;
    private WaterMarkPaintHelper waterMarkPaintHelper;
    /** The page renderer: the shown page's picture, drawn on a worker, and what draws it. */
    private DrawExecutor drawExecutor;
    /**
     * Null when the context is not an Activity and after release; onDraw then always draws the
     * lines itself.
     */
    BitmapHolder bitmapHolder;
    /**
     * Static, so every PageInfo made by any instance gets a key higher than all earlier ones.
     */
    private static long pageKeys;
    private SizeChangeListener sizeChangeListener;
    private ChapterEdgeListener chapterEdgeListener;
    /**
     * Receives the MSG_ messages; nothing is sent while it is null.
     */
    private Handler toolControlHandler;

    private boolean popWndShowing;
    /**
     * Counts toward isBusy only.
     */
    private boolean waiting;
    /**
     * While true, drawing and hit tests use scrollOffset as in scroll mode, even in page mode.
     */
    private boolean pageRolling;
    /** Whether a note is being written on the page (the note panel is open). */
    public static final class NoteState {
        /**
         * One of the flags that make isTouchBlocked true.
         */
        public boolean editing;
    }

    /**
     * Public so the note tools can read and set editing directly.
     */
    public final NoteState noteState = new NoteState();
    /**
     * Only a change is reported to displayInfoListener.
     */
    private boolean menuShow;
    private boolean listenSettingShow;
    private boolean action;
    private boolean settingPanelShow;
    private boolean rollingShow;
    private boolean brightShow;
    private boolean supportPageOverRoll;
    private boolean rollingPanelVisible;
    /**
     * Set by selectAt; keeps isSelecting true after the selection is cleared, until finishNoting.
     */
    private boolean noting;
    private boolean loading;
    /**
     * Counts toward isBusy only.
     */
    private boolean jumping;
    /**
     * True during a finger drag in scroll mode; ACTION_UP then reports the place once through
     * onPageShown.
     */
    private boolean scrolling;
    /**
     * Chapter offset being read aloud, or -1 for none; its line is highlighted.
     */
    private int listenPosition = -1;

    /**
     * Half-open paragraph range [selectStart, selectEnd), both -1 when nothing is selected.
     */
    private int selectStart = -1;
    private int selectEnd = -1;
    private Rect selectionRect;

    /**
     * Where the finger went down; long press and swipe measure from here.
     */
    private float downX;
    private float downY;
    /**
     * The previous move's y, so each drag step scrolls by the distance since the last event.
     */
    private float lastY;
    private boolean moved;
    /**
     * Set when the long press fired, so the following ACTION_UP is not taken as a tap.
     */
    private boolean longPressed;
    /** A long press selects the paragraph under the finger and tells the view's long-click listener. */
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            // Skipped when a panel blocks touches; when selectAt finds nothing, longPressed stays
            // false and the lift acts as a tap.
            if (!isTouchBlocked() && selectAt(downX, downY)) {
                longPressed = true;
                // Lets a long-click listener open the note tools for the paragraph just selected.
                performLongClick();
            }
        }
    };

    public TextDraw(Context context) {
        // No attributes; the two-argument constructor does the set-up.
        this(context, null);
    }

    public TextDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read once; the scaled slop depends on the display density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A page slide lasts 250 ms.
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame redraws so onDraw reads the new animated value.
                invalidate();
            }
        });
        // Only reads settings: the view has no size yet, so there is nothing to lay out.
        reloadSettings(false);
        DrawPaint.textPaint = textPaint;
        // The page renderer needs an Activity; other contexts leave drawExecutor and bitmapHolder
        // null.
        if (context instanceof Activity) {
            drawExecutor = new DrawExecutor((Activity) context);
            bitmapHolder = new BitmapHolder((Activity) context, drawExecutor);
        }
    }

    // ---- the chapter ----

    /** Shows a chapter's text from the given character offset. */
    public void showChapter(BookChapterInfo chapterInfo, CharSequence content, long startLocation) {
        // Held across layout and positioning so onDraw never sees the new text with the old lines.
        synchronized (lock) {
            chapter = chapterInfo;
            text = content == null ? "" : content.toString();
            // Old selection offsets belong to the previous text, so they are dropped.
            selectStart = selectEnd = -1;
            // setPages here gets the pageIndex from before this call; onPageShown below sets the
            // group's current index to the new one.
            layoutLines();
            // The start is clamped to [0, length]: -5 gives 0, and a value past the end gives the
            // last page.
            pageIndex = pageOf((int) Math.max(0, Math.min(startLocation, text.length())));
            // Scroll mode starts at the top of the page holding the start, not at the exact
            // character.
            scrollOffset = pageTop(pageIndex);
            loading = false;
        }
        // Outside the lock, as it builds views on the page's view group.
        showPayPage(chapterInfo);
        // Action 0 reports a page shown without a turn direction.
        onPageShown(0);
    }

    /**
     * A chapter not bought shows its pay page: its title, the text that fits and its pay panel
     * (PayInfoParagraph) at the foot, laid out by PayPageBitmapHelper; any other, none.
     */
    private void showPayPage(BookChapterInfo chapterInfo) {
        // The old panel is recycled on every call, so at most one exists at a time.
        if (payParagraph != null) {
            payParagraph.recycle2();
            payParagraph = null;
        }
        // Only a chapter to buy gets a pay page, and only once a view group to attach it to is
        // set.
        if (chapterInfo != null && chapterInfo.isBuyPage() && pageAttachGroup != null) {
            // Width inside the margins, at least 1 so the pay layout never gets zero.
            PageContext pageContext = new PageContext(Math.max(1, getWidth() - left - right), getHeight());
            // The pay entry's text names the chapter it sells.
            payParagraph = new PayInfoParagraph(getContext(), new StringBuffer(String.valueOf(chapterInfo.chapterName)), pageContext);
            // The panel keeps the chapter it sells.
            payParagraph.chapter = chapterInfo;
            // Its panels ask for the page again when they change: drawn again, or laid out again
            // when forced.
            payParagraph.setCallback(new PageCallback() {
                @Override
                public void refresh(final boolean force) {
                    // post runs the change on the view's thread, whichever thread the panel calls
                    // refresh from.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (force) {
                                // relayout calls showPayPage again, so this panel is recycled and
                                // a new one is made.
                                relayout();
                            } else {
                                invalidate();
                            }
                        }
                    });
                }
            });
            // Null when the group has no pages, as before the view has a size; then only the panel
            // is attached.
            PageInfo page = pageGroup.getCurrentPage();
            if (page != null) {
                // Bound first, so that the panel is measured with what it shows; the page's text may
                // reach its limit.
                payParagraph.bindView(payParagraph.getSlotView());
                page.setLayoutEnd(page.layoutLimit);
                // The layout reads the chapter text together with the panel through a
                // PageTxtReader.
                PayPageBitmapHelper.layoutPayPage(getContext(), page, new PageTxtReader(text, payParagraph),
                        pageContext, textPaint, top);
            }
            // Attached whether or not a page was laid out.
            payParagraph.attachView(pageAttachGroup);
            // The slot view can be null; then no shift is applied.
            if (payParagraph.getSlotView() != null) {
                // The panel stands at the text's margin, as the title does.
                payParagraph.getSlotView().setTranslationX(left);
            }
        }
    }

    /** The paragraphs of the chapter, for the note tools. */
    public void setParagraphs(List<TextParagraph> list) {
        // The list is kept as given, not copied, so later changes to it show in findParagraph;
        // null becomes an empty list.
        paragraphs = list == null ? new ArrayList<TextParagraph>() : list;
    }

    /**
     * getCurrentChapter, getPageChapter and getScrollChapter all return the same chapter, whatever
     * the mode.
     */
    public BookChapterInfo getCurrentChapter() {
        return chapter;
    }

    public BookChapterInfo getPageChapter() {
        return chapter;
    }

    public BookChapterInfo getScrollChapter() {
        return chapter;
    }

    /** Lays the chapter out again, keeping the place read. */
    public void refreshChapter() {
        // Same as relayout: the page holding the current page's first character is shown again.
        relayout();
    }

    // ---- settings and layout ----

    private float px(int unit, float value) {
        // Converts sp or dip to pixels with the display's metrics.
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    /** Reads the text size, spacing, margins and colours from the settings. */
    public void reloadSettings(boolean relayout) {
        SettingManager settings = SettingManager.getInstance();
        // With no overrides a fresh TextLayoutParams(0) is used, and pick chooses between its
        // value and the setting's.
        TextLayoutParams p = layoutParams != null ? layoutParams : new TextLayoutParams(0);
        // The scale multiplies only the text size; spacing and margins are not scaled.
        float scale = TextPanelConfig.getInstance().getScale();
        // The setting is converted to pixels and cut to int before pick, then scaled.
        textPaint.setTextSize(TextLayoutParams.pick(p.textSize,
                (int) px(TypedValue.COMPLEX_UNIT_SP, settings.getTextSize())) * scale);
        android.graphics.Typeface typeface = settings.getTypeface();
        // Set only when the typeface object differs.
        if (textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
        }
        textPaint.setColor(getTextColor());
        markPaint.setColor(settings.getHighlightColor());
        // Must follow setTextSize, as getFontSpacing depends on the size just set.
        lineHeight = textPaint.getFontSpacing()
                + TextLayoutParams.pick(p.lineSpacing, (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getLineSpacing()));
        paragraphGap = TextLayoutParams.pick(p.paragraphSpacing,
                (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getParagraphSpacing()));
        left = TextLayoutParams.pick(p.leftMargin, (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getLeftMargin()));
        right = TextLayoutParams.pick(p.rightMargin, (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getRightMargin()));
        top = TextLayoutParams.pick(p.topMargin, (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getTopMargin()));
        // The bottom margin comes from the bottom padding setting.
        bottom = TextLayoutParams.pick(p.bottomMargin, (int) px(TypedValue.COMPLEX_UNIT_DIP, settings.getBottomPadding()));
        setBackgroundColor(getBackgroundColor());
        // Without relayout the lines keep their old breaks, so new sizes show in drawing but not
        // in where lines end; relayout itself calls back here with false, so there is no loop.
        if (relayout) {
            relayout();
        }
    }

    public void applyNewSettings() {
        // Reloads and lays out again in one call.
        reloadSettings(true);
    }

    public LayoutHelper getLayoutHelper() {
        return layoutHelper;
    }

    public ReadSettingsGuard getSettingsGuard() {
        return settingsGuard;
    }

    private void relayout() {
        synchronized (lock) {
            // The first character of the shown page is taken before the layout changes, so the
            // same text stays in view.
            int location = getPageStartLocationInt();
            reloadSettings(false);
            layoutLines();
            // Example: the shown page started at 1200; with a larger text size, if page 7 now
            // starts at 1150 and page 8 at 1320, page 7 is shown.
            pageIndex = pageOf(location);
            // In scroll mode the window snaps to the top of the page that held its top line.
            scrollOffset = pageTop(pageIndex);
        }
        // Rebuilt after each layout, as the pay page depends on the new size.
        showPayPage(chapter);
        onPageShown(0);
    }

    public void refreshLayout() {
        relayout();
    }

    public void resetLayout() {
        // Drops the reader's overrides, so the settings alone decide the next layout.
        layoutParams = null;
        relayout();
    }

    public void redraw() {
        relayout();
    }

    /** Draws again; with relayout, after laying the text out again. */
    public void redraw(boolean relayout) {
        // relayout also reloads settings; the plain invalidate only draws the present lines again.
        if (relayout) {
            relayout();
        } else {
            invalidate();
        }
    }

    public void refresh() {
        invalidate();
    }

    public void refreshDisplay() {
        // Reloads settings without new line breaks.
        reloadSettings(false);
        invalidate();
    }

    public void refreshNightMode() {
        reloadSettings(false);
        // The shown page is asked to draw again at once, then recoloured and passed to the page
        // invalidator.
        PageInfo shown = pageGroup.getCurrentPage();
        if (shown != null) {
            shown.notifyChanged(true);
        }
        invalidatePage();
        invalidate();
    }

    public void refreshParaComment() {
        invalidate();
    }

    public void onParagraphMarkChanged() {
        invalidate();
    }

    public void invalidatePanel() {
        invalidate();
    }

    /**
     * Only recolours the shown page and asks the page invalidator; the view itself is not
     * invalidated.
     */
    public void setPercentInvalidate() {
        invalidatePage();
    }

    /** Draws the content again; with relayout, after laying it out again. */
    public void invalidateContent(boolean relayout) {
        redraw(relayout);
    }

    /** Forgets the laid-out pages; the next layout makes them again. */
    public void clearCache() {
        // Afterwards pageCount is 0, onDraw draws nothing, the positions read 0 and isReady is
        // false until the next layout.
        synchronized (lock) {
            lines.clear();
            pageStarts.clear();
            pageGroup.setPages(new ArrayList<PageInfo>(), 0);
            layoutReady = false;
        }
    }

    /** Breaks the text into lines that fit the width and the lines into pages that fit the height. */
    private void layoutLines() {
        // Every caller shown holds lock around this method.
        lines.clear();
        pageStarts.clear();
        int width = getWidth() - left - right;
        float pageHeight = getHeight() - top - bottom;
        // Zero before the view is measured, or when margins fill it.
        layoutReady = width > 0 && pageHeight > 0;
        if (!layoutReady) {
            pageGroup.setPages(new ArrayList<PageInfo>(), 0);
            return;
        }
        float y = 0;
        int paragraphStart = 0;
        int length = text.length();
        // <= makes the text after the last '\n' a paragraph even when empty: "a\n" gives "a" and
        // an empty paragraph, and "" gives one empty line.
        while (paragraphStart <= length) {
            // The '\n' itself belongs to no line.
            int paragraphEnd = text.indexOf('\n', paragraphStart);
            if (paragraphEnd < 0) {
                paragraphEnd = length;
            }
            int start = paragraphStart;
            // do-while so an empty paragraph still gets one zero-length line and takes height.
            do {
                // breakText counts how many characters from start fit within width, measuring
                // forward.
                int count = start < paragraphEnd
                        ? textPaint.breakText(text, start, paragraphEnd, true, width, null) : 0;
                // A single character wider than the line is taken anyway, so start always
                // advances.
                if (start < paragraphEnd && count == 0) {
                    count = 1;
                }
                // A line that would end inside a word ends after the word's space before it, if
                // the line has one (text without spaces, as Chinese, breaks anywhere).
                int end = start + count;
                // Both the character after the break and the one before it are not whitespace, so
                // the break falls inside a word.
                if (end < paragraphEnd && !Character.isWhitespace(text.charAt(end))
                        && !Character.isWhitespace(text.charAt(end - 1))) {
                    // Only ' ' counts; space > start keeps the line non-empty. Example: "the quick
                    // brown" with 12 characters fitting ends at "br"; the last space is at 9, so
                    // count is 10 and "brown" begins the next line.
                    int space = text.lastIndexOf(' ', end - 1);
                    if (space > start) {
                        count = space + 1 - start;
                    }
                }
                // A line keeps its trailing space.
                lines.add(new Line(start, start + count, paragraphStart, y));
                y += lineHeight;
                start += count;
            } while (start < paragraphEnd);
            // Added after every paragraph, the last one too.
            y += paragraphGap;
            // Skips the '\n'; after the last paragraph this is length + 1 and the loop ends.
            paragraphStart = paragraphEnd + 1;
        }
        columnHeight = y;
        pageStarts.add(0);
        float pageStartTop = 0;
        for (int i = 0; i < lines.size(); i++) {
            // i past the page's first line means every page holds at least one line, even one
            // taller than the page.
            if (lines.get(i).top + lineHeight - pageStartTop > pageHeight && i > pageStarts.get(pageStarts.size() - 1)) {
                pageStarts.add(i);
                pageStartTop = lines.get(i).top;
            }
        }
        // End marker: with 25 lines and pages at 0, 10 and 20 the list is [0, 10, 20, 25], three
        // pages.
        pageStarts.add(lines.size());
        // The page-turn helper is given the margins of this layout.
        PageTurnHelper.setMargin(left, top, right, bottom);
        if (chapter != null) {
            // The chapter's size is the length of the text laid out.
            chapter.chapterSize = length;
        }
        List<PageInfo> pages = new ArrayList<>();
        // At least 1 whenever layout ran, as the text always yields at least one line.
        int pageCount = pageStarts.size() - 1;
        for (int i = 0; i < pageCount; i++) {
            PageInfo page = new PageInfo(i);
            page.chapter = chapter;
            // From the first character of the page's first line to the end of its last line.
            page.location = new PageInfo.Location(lines.get(pageStarts.get(i)).start);
            page.endOffset = lines.get(pageStarts.get(i + 1) - 1).end;
            page.isHead = i == 0;
            page.isFirstPage = i == 0;
            page.isLastPage = i == pageCount - 1;
            page.lineCount = pageStarts.get(i + 1) - pageStarts.get(i);
            // From its first line's top to its last line's bottom, paragraph gaps between them
            // included.
            page.usedHeight = lines.get(pageStarts.get(i + 1) - 1).top + lineHeight - lines.get(pageStarts.get(i)).top;
            page.text = textOf((int) page.location.offset, (int) page.endOffset);
            page.setTextColor(getTextColor());
            page.setBackgroundColor(getBackgroundColor());
            page.setAlpha(getAlpha());
            PageLayoutInfo info = new PageLayoutInfo();
            info.lineWidth = width;
            info.lineHeight = (int) lineHeight;
            info.marginTop = top;
            info.marginBottom = bottom;
            // The layout info's index range is the page's chapter offsets.
            info.startIndex = (int) page.location.offset;
            info.endIndex = (int) page.endOffset;
            info.charCount = info.endIndex - info.startIndex;
            // Given the full view size and the left margin.
            page.setLayout(info, getWidth(), getHeight(), left);
            page.drawHelper = pageDrawing(page, pageStarts.get(i), pageStarts.get(i + 1));
            page.invalidate = pageInvalidator;
            // A fresh key each layout, so a page made by an older layout never shares a key with a
            // new one.
            page.pageKey = ++pageKeys;
            pages.add(page);
        }
        // Replaces every page in the group at once.
        pageGroup.setPages(pages, pageIndex);
    }

    /**
     * What the page's picture shows: its lines' words, from the left of the text (the renderer
     * draws the picture at the text's margin) and at the height the page shows them.
     */
    private PageDrawHelper pageDrawing(PageInfo page, int firstLine, int endLine) {
        PageDrawHelper helper = new PageDrawHelper(page);
        helper.init();
        // ascent is negative above the baseline, so this is the distance from a line's top to its
        // baseline.
        float ascent = -textPaint.ascent();
        float pageTop = lines.get(firstLine).top;
        for (int i = firstLine; i < endLine; i++) {
            Line line = lines.get(i);
            if (line.end > line.start) {
                PageDrawHelper.WordElement word = new PageDrawHelper.WordElement();
                word.text = text;
                word.start = line.start;
                word.end = line.end;
                // Baseline within the page picture: the line's top relative to the page's first
                // line, plus the top margin and ascent. Example: page top 480, line top 540, top
                // margin 40, ascent 30 gives 130.
                word.y = line.top - pageTop + top + ascent;
                helper.addWord(word);
            }
        }
        return helper;
    }

    private int pageCount() {
        // Never negative: 0 when pageStarts is empty.
        return Math.max(0, pageStarts.size() - 1);
    }

    private int pageOf(int location) {
        // The last page whose first character is at or before location. Example: pages starting at
        // 0, 800 and 1650: 900 gives 1 and 1650 gives 2.
        for (int i = pageCount() - 1; i >= 0; i--) {
            if (lines.get(pageStarts.get(i)).start <= location) {
                return i;
            }
        }
        // Also the answer when there are no pages.
        return 0;
    }

    private float pageTop(int page) {
        // 0 for any index outside the pages.
        return page >= 0 && page < pageCount() ? lines.get(pageStarts.get(page)).top : 0;
    }

    private int lineAtColumn(float y) {
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).top <= y) {
                return i;
            }
        }
        return lines.isEmpty() ? -1 : 0;
    }

    // ---- state ----

    public boolean isLayoutReady() {
        return layoutReady;
    }

    public boolean isReady() {
        // Needs a layout, a chapter, and no release.
        return layoutReady && !released && chapter != null;
    }

    public boolean isReleased() {
        return released;
    }

    public TextStatus getTextStatus() {
        // Not ready while loading; carries the page count.
        return new TextStatus(isReady() && !loading, pageCount());
    }

    public RenderPageGroup getPageGroup() {
        return pageGroup;
    }

    /** The page shown; with current false, the next page, which a forward turn shows. */
    public PageInfo getPageBitmap(boolean current) {
        // With current false, the page after pageIndex in the group.
        return current ? pageGroup.getCurrentPage() : pageGroup.getPage(pageIndex + 1);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setPopWndShowing(boolean showing) {
        popWndShowing = showing;
    }

    public boolean isPopupShowing() {
        return popWndShowing;
    }

    /** Closes the note popup's selection. */
    public void dismissPopup() {
        // Closes the popup and drops the selection; noting stays as it was.
        popWndShowing = false;
        clearSelection();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        // Redraws so the waiting state shows.
        invalidate();
    }

    public void setNoteEditing(boolean editing) {
        noteState.editing = editing;
    }

    public void setMenuShow(boolean show) {
        // The listener hears only changes, and is told the info is visible when the menu is not.
        boolean changed = menuShow != show;
        menuShow = show;
        if (changed && displayInfoListener != null) {
            displayInfoListener.onVisibilityChanged(!show);
        }
    }

    public void setListenSettingShow(boolean show) {
        listenSettingShow = show;
    }

    public boolean isListenSettingShow() {
        return listenSettingShow;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public void setSettingPanelShow(boolean show) {
        settingPanelShow = show;
    }

    public void setRollingShow(boolean show) {
        rollingShow = show;
    }

    public void setBrightShow(boolean show) {
        brightShow = show;
    }

    public void setSupportPageOverRoll(boolean support) {
        supportPageOverRoll = support;
    }

    public void setRollingPanelVisible(boolean visible) {
        rollingPanelVisible = visible;
    }

    public void setNoting(boolean noting) {
        this.noting = noting;
    }

    public void setLoading(boolean loading) {
        // Redraws so the loading state shows.
        this.loading = loading;
        invalidate();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    /** A panel over the page takes the taps: they close it rather than turn pages. */
    public boolean isTouchBlocked() {
        // Any open panel, the popup or note editing makes taps close it rather than turn pages.
        return menuShow || settingPanelShow || listenSettingShow || brightShow || rollingPanelVisible
                || popWndShowing || noteState.editing;
    }

    public boolean isBusy() {
        // A running slide counts as busy.
        return loading || waiting || jumping || isAnimating();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public boolean isSelecting() {
        // True while a paragraph is selected or note taking is on.
        return selectStart >= 0 || noting;
    }

    public boolean isScrolling() {
        // True during a finger drag or an auto roll.
        return scrolling || pageRolling;
    }

    /** Back to the first page with nothing selected and no roll, before a chapter loads. */
    public void resetState() {
        // The layout is kept; only the place goes back to the top.
        synchronized (lock) {
            pageIndex = 0;
            scrollOffset = 0;
        }
        stopAnimation();
        pageRolling = false;
        jumping = false;
        action = false;
        clearSelection();
    }

    public void onPause() {
        // While paused, turns and scrolls still move the place but play no slide.
        paused = true;
        stopAnimation();
    }

    public void onResume() {
        paused = false;
        // Settings may have changed meanwhile; they are read again but the text is not laid out
        // again.
        reloadSettings(false);
        invalidate();
    }

    public void release() {
        released = true;
        // drawExecutor is set together with bitmapHolder, so it is cleaned up only the first time.
        if (bitmapHolder != null) {
            bitmapHolder.release();
            bitmapHolder = null;
            drawExecutor.clearQueue();
            drawExecutor.releaseResources();
        }
        stopAnimation();
        // A long press still pending would otherwise select text on a released view.
        removeCallbacks(longPress);
        if (payParagraph != null) {
            payParagraph.recycle2();
            payParagraph = null;
        }
        // Layout lists and pages are dropped too; listeners stay set until destroy.
        clearCache();
    }

    public void destroy() {
        // Releases first, then drops the listeners and the handler so no more messages or
        // callbacks go out.
        release();
        displayInfoListener = null;
        pageSwitchListener = null;
        pageInvalidator = null;
        sizeChangeListener = null;
        toolControlHandler = null;
        pageAttachGroup = null;
    }

    // ---- listeners ----

    public void setDisplayInfoListener(TextPanelManager.DisplayInfoListener listener) {
        displayInfoListener = listener;
    }

    public void setPageAttachGroup(ViewGroup group) {
        pageAttachGroup = group;
    }

    public void setPageSwitchListener(PageFlipListener listener) {
        pageSwitchListener = listener;
    }

    public void setPageInvalidator(PageInvalidator invalidator) {
        pageInvalidator = invalidator;
    }

    public void setWaterMarkPaintHelper(WaterMarkPaintHelper helper) {
        waterMarkPaintHelper = helper;
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setToolControlHandler(Handler handler) {
        toolControlHandler = handler;
    }

    public void setChapterEdgeListener(ChapterEdgeListener listener) {
        chapterEdgeListener = listener;
    }

    private void send(int what) {
        // The handler gets the message first; the edge listener is told after it.
        if (toolControlHandler != null) {
            toolControlHandler.sendEmptyMessage(what);
        }
        if ((what == MSG_CHAPTER_END || what == MSG_CHAPTER_START) && chapterEdgeListener != null) {
            // MSG_CHAPTER_END means the next chapter.
            chapterEdgeListener.onChapterEdge(what == MSG_CHAPTER_END);
        }
    }

    private void invalidatePage() {
        // Brings the shown page's colours up to date before asking the page invalidator to draw
        // it.
        PageInfo page = pageGroup.getCurrentPage();
        if (page != null) {
            page.setTextColor(getTextColor());
            page.setBackgroundColor(getBackgroundColor());
            if (pageInvalidator != null) {
                pageInvalidator.invalidatePage(page);
            }
        }
    }

    private void onPageShown(int action) {
        // Set first, so getCurrentPage below is the page just moved to.
        pageGroup.setCurrentIndex(pageIndex);
        if (bitmapHolder != null && !released) {
            // The holder starts on the new page's picture.
            bitmapHolder.setPage(pageGroup.getCurrentPage());
        }
        invalidatePage();
        if (pageSwitchListener != null) {
            // action is the turn direction: 1, -1 or 0 for none.
            pageSwitchListener.onPageChanged(action);
        }
        // postInvalidate works from any thread, as the roll methods post here.
        postInvalidate();
    }

    // ---- colours ----

    public int getTextColor() {
        // Read from the settings on each call, never cached.
        return SettingManager.getInstance().getTextColor();
    }

    public int getBackgroundColor() {
        return SettingManager.getInstance().getBackgroundColor();
    }

    public int getNightTextColor() {
        return SettingManager.NIGHT_TEXT_COLOR;
    }

    public int getNightBackgroundColor() {
        return SettingManager.NIGHT_BACKGROUND;
    }

    // ---- page turns ----

    private boolean isScrollMode() {
        // Read on each call, so a mode change takes effect at the next draw, touch or turn without
        // a new layout.
        return SettingManager.getInstance().pageTurnMode == 0;
    }

    public ValueAnimator getAnimator() {
        return animator;
    }

    public void stopAnimation() {
        // Also ends a drag scroll's flag, so the next lift does not report the place.
        animator.cancel();
        scrolling = false;
        invalidate();
    }

    public void cancelPageTurn() {
        // The listener hears of a cancel only when a slide was running.
        if (animator.isRunning()) {
            animator.cancel();
            if (pageSwitchListener != null) {
                // The page index was already moved when the turn began; cancelling only ends the
                // slide.
                pageSwitchListener.onFlipCancel((int) turnDirection);
            }
        }
        invalidate();
    }

    /** Turns to the given page; past either end it tells the reader instead. */
    private boolean turnTo(int page, boolean animate) {
        // A turn to the same page counts as backward.
        int direction = page > pageIndex ? 1 : -1;
        // The listener may refuse the turn before any bounds check; nothing changes then.
        if (pageSwitchListener != null && pageSwitchListener.interceptFlip(direction)) {
            return false;
        }
        // Outside the pages nothing moves; with no pages at all, next sends MSG_CHAPTER_END and
        // previous MSG_CHAPTER_START.
        if (page < 0 || page >= pageCount()) {
            if (page >= pageCount() && pageSwitchListener != null) {
                // Only the forward edge also tells the flip listener of the chapter's end.
                pageSwitchListener.onChapterEnd();
            }
            send(direction > 0 ? MSG_CHAPTER_END : MSG_CHAPTER_START);
            return false;
        }
        if (pageSwitchListener != null) {
            pageSwitchListener.onFlipStart(direction);
        }
        synchronized (lock) {
            // The place changes before the slide starts, so the animation draws the new page
            // moving in.
            pageIndex = page;
            scrollOffset = pageTop(page);
        }
        turnDirection = direction;
        // With animations off or while paused the page changes without a slide.
        if (animate && !SettingManager.getInstance().isAnimationDisabled() && !paused) {
            animator.cancel();
            animator.start();
        }
        // The direction of the turn is what the flip listener hears.
        onPageShown(direction);
        return true;
    }

    public boolean turnToNextPage(boolean animate) {
        return turnTo(pageIndex + 1, animate);
    }

    public boolean turnToPreviousPage(boolean animate) {
        return turnTo(pageIndex - 1, animate);
    }

    private float viewHeight() {
        return getHeight() - top - bottom;
    }

    /** In scroll mode, moves by one screen; smooth turns play the slide. */
    public void scrollToNext(boolean smooth, boolean byPage) {
        // At the end the reader hears of the chapter end and the window stays put.
        if (isAtEnd()) {
            send(MSG_CHAPTER_END);
            return;
        }
        // A screen step keeps the last line in view at the top. Example: text height 1600 and
        // lineHeight 60 give 1540.
        float step = byPage ? viewHeight() - lineHeight : lineHeight;
        scrollBy(step, smooth);
    }

    public void scrollToPrevious(boolean smooth) {
        // At the top the reader hears of the chapter start; otherwise the step back is one screen
        // less a line.
        if (scrollOffset <= 0) {
            send(MSG_CHAPTER_START);
            return;
        }
        scrollBy(-(viewHeight() - lineHeight), smooth);
    }

    private void scrollBy(float dy, boolean smooth) {
        synchronized (lock) {
            // Clamped to [0, maxScroll()]; pageIndex then follows the line at the window's top.
            scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset + dy));
            int line = lineAtColumn(scrollOffset);
            if (line >= 0) {
                pageIndex = pageOf(lines.get(line).start);
            }
        }
        // A move of zero gives direction 0.
        turnDirection = Math.signum(dy);
        // Only pausing stops the slide here; the animation setting that turnTo reads is not read.
        if (smooth && !paused) {
            animator.cancel();
            animator.start();
        }
        // Each scroll reports the place to the holder and the flip listener.
        onPageShown((int) turnDirection);
    }

    public void scrollToOffset(int offset) {
        synchronized (lock) {
            // Used while dragging: it only moves and redraws; the place is reported when the
            // finger lifts.
            scrollOffset = Math.max(0, Math.min(maxScroll(), offset));
            int line = lineAtColumn(scrollOffset);
            if (line >= 0) {
                pageIndex = pageOf(lines.get(line).start);
            }
        }
        invalidate();
    }

    private float maxScroll() {
        // 0 when the whole column fits on screen, so scroll mode is then at its end.
        return Math.max(0, columnHeight - viewHeight());
    }

    /** The scroll of the text column, in pixels. */
    public float getScrollOffset() {
        return scrollOffset;
    }

    public boolean isAtEnd() {
        // With no pages, page mode counts as at the end.
        return isScrollMode() ? scrollOffset >= maxScroll() : pageIndex >= pageCount() - 1;
    }

    /** Moves one screen within the chapter; false when the chapter's end (or start) is reached. */
    public boolean handlePageScroll(boolean toBottom) {
        // At the edges it returns false without sending messages, unlike scrollToNext and
        // scrollToPrevious.
        if (isScrollMode()) {
            if (toBottom ? isAtEnd() : scrollOffset <= 0) {
                return false;
            }
            scrollBy(toBottom ? viewHeight() - lineHeight : -(viewHeight() - lineHeight), true);
            return true;
        }
        int page = pageIndex + (toBottom ? 1 : -1);
        // Bounds are checked first, so turnTo never reaches its edge messages here; it can still
        // return false when the listener refuses the turn.
        if (page < 0 || page >= pageCount()) {
            return false;
        }
        return turnTo(page, true);
    }

    public void gotoNextChapter() {
        // Same as a forward turn past the last page, but from anywhere in the chapter.
        if (pageSwitchListener != null) {
            pageSwitchListener.onChapterEnd();
        }
        send(MSG_CHAPTER_END);
    }

    // ---- auto reading ----

    public RollingAnimator getRollingAnimator() {
        return rollingAnimator;
    }

    public void setPageRolling(boolean rolling) {
        // postInvalidate, as the roll can be driven off the view's thread.
        pageRolling = rolling;
        postInvalidate();
    }

    /** Starts the roll at the top of the page shown. */
    public void prepareRolling() {
        synchronized (lock) {
            // In page mode the roll starts at the page top; in scroll mode it starts where the
            // window is.
            scrollOffset = isScrollMode() ? scrollOffset : pageTop(pageIndex);
        }
    }

    public void startRolling() {
        // Only switches drawing to the column; the roll itself moves by calls to rollBy, rollRest
        // or rollPage.
        pageRolling = true;
        postInvalidate();
    }

    /** Pixels left to roll before the page's end; -1 at the chapter's end. */
    public float getRemainingOffset() {
        synchronized (lock) {
            // -1 also with no lines.
            if (lines.isEmpty() || scrollOffset >= maxScroll()) {
                return -1;
            }
            // The next page's top, or the column's end on the last page. Example: next page top
            // 960 and scrollOffset 900 leave 60.
            float end = pageIndex + 1 < pageCount() ? pageTop(pageIndex + 1) : columnHeight;
            return Math.max(0, end - scrollOffset);
        }
    }

    /** Rolls the column by the given pixels; false once the chapter's end is reached. */
    public boolean rollBy(int pixels) {
        synchronized (lock) {
            // Nothing moves at the end or with no lines.
            if (lines.isEmpty() || scrollOffset >= maxScroll()) {
                return false;
            }
            // Capped at maxScroll(), so the last move may be shorter than asked.
            scrollOffset = Math.min(maxScroll(), scrollOffset + pixels);
            int line = lineAtColumn(scrollOffset);
            // The page follows the line now at the window's top.
            int page = line < 0 ? 0 : pageOf(lines.get(line).start);
            if (page != pageIndex) {
                pageIndex = page;
                // Posted, so listeners and the holder hear of the new page on the view's thread,
                // and only when the page changed.
                post(new Runnable() {
                    @Override
                    public void run() {
                        onPageShown(1);
                    }
                });
            }
        }
        postInvalidate();
        return true;
    }

    public boolean rollStep(int pixels) {
        // Same as rollBy.
        return rollBy(pixels);
    }

    /** Rolls the rest of the page and settles on the next page's top. */
    public boolean rollRest(int pixels) {
        // The roll's result is returned even when the snap below moves the page.
        boolean rolled = rollBy(pixels);
        synchronized (lock) {
            // Within one pixel of the next page's top the roll settles there. Example: next top
            // 960 and scrollOffset 959.4 snap to 960 on the next page.
            if (pageIndex + 1 < pageCount() && scrollOffset >= pageTop(pageIndex + 1) - 1) {
                pageIndex++;
                scrollOffset = pageTop(pageIndex);
            }
        }
        postInvalidate();
        return rolled;
    }

    /** Rolls a whole page; false at the chapter's last page. */
    public boolean rollPage() {
        synchronized (lock) {
            // On the last page nothing moves.
            if (pageIndex + 1 >= pageCount()) {
                return false;
            }
            pageIndex++;
            scrollOffset = pageTop(pageIndex);
        }
        // The page is reported on the view's thread after the move.
        post(new Runnable() {
            @Override
            public void run() {
                onPageShown(1);
            }
        });
        return true;
    }

    // ---- positions ----

    private int getPageStartLocationInt() {
        synchronized (lock) {
            // 0 with no pages.
            if (pageIndex < 0 || pageIndex >= pageCount()) {
                return 0;
            }
            return lines.get(pageStarts.get(pageIndex)).start;
        }
    }

    private int getPageEndLocationInt() {
        synchronized (lock) {
            if (pageIndex < 0 || pageIndex >= pageCount()) {
                return 0;
            }
            // Exclusive end: the end of the page's last line, which is where the next page starts.
            return lines.get(pageStarts.get(pageIndex + 1) - 1).end;
        }
    }

    private int scrollLine(int fromBottom) {
        synchronized (lock) {
            if (lines.isEmpty()) {
                return -1;
            }
            if (fromBottom < 0) {
                // A negative fromBottom asks for the window's top line.
                return lineAtColumn(scrollOffset);
            }
            int last = lineAtColumn(scrollOffset + viewHeight() - lineHeight);
            return Math.max(lineAtColumn(scrollOffset), last - fromBottom);
        }
    }

    private int paragraphOffset(int location) {
        synchronized (lock) {
            int line = -1;
            // The last line starting at or before location gives the paragraph.
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).start <= location) {
                    line = i;
                }
            }
            // Example: a paragraph starting at 500 and location 530 give 30; with no lines, 0.
            return line < 0 ? 0 : location - lines.get(line).paragraphStart;
        }
    }

    private String textOf(int start, int end) {
        // Both ends are clamped into the text and end never before start, so (5, 2) gives "" and
        // no call throws.
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        return text.substring(s, e);
    }

    private float percentOf(long location) {
        // Not clamped to 100; empty text gives 0. Example: 250 of 1000 characters is 25.
        return text.isEmpty() ? 0 : location * 100f / text.length();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getPageText() {
        // From the page's first character to the end of its last line.
        return textOf(getPageStartLocationInt(), getPageEndLocationInt());
    }

    /** The page's text, where a read position starts. */
    public String getPageStart() {
        return getPageText();
    }

    /**
     * The last character of the page: the place of a read position, which opens on this page again
     * (the page's end is where the next one starts).
     */
    public long getPageEnd() {
        // Never before the page's start: a page [800, 1650) gives 1649, an empty page gives its
        // start.
        return Math.max(getPageStartLocationInt(), getPageEndLocationInt() - 1);
    }

    public float getPagePercent() {
        // Measured at the page's end, so the last page shows 100.
        return percentOf(getPageEndLocationInt());
    }

    public long getPageStartLocation() {
        return getPageStartLocationInt();
    }

    public int getPageStartOffset() {
        // Place of the page's start within its paragraph.
        return paragraphOffset(getPageStartLocationInt());
    }

    public long getPageEndLocation() {
        return getPageEndLocationInt();
    }

    public int getPageEndOffset() {
        return paragraphOffset(getPageEndLocationInt());
    }

    public long getPageFileLocation() {
        // getPageFileLocation, getPageSectOffset and getPageStartPosition repeat the start
        // getters.
        return getPageStartLocationInt();
    }

    public int getPageSectOffset() {
        return getPageStartOffset();
    }

    public int getPageStartPosition() {
        return getPageStartLocationInt();
    }

    private int scrollStartLocation() {
        // The window's top line; 0 with no lines.
        int line = scrollLine(-1);
        return line < 0 ? 0 : lines.get(line).start;
    }

    private int scrollEndLocation(int fromBottom) {
        // A negative count is taken as 0, so this always measures from the bottom.
        int line = scrollLine(Math.max(0, fromBottom));
        return line < 0 ? 0 : lines.get(line).end;
    }

    public String getScrollText() {
        // From the top line's start to the end of the last line fully in view.
        return textOf(scrollStartLocation(), scrollEndLocation(0));
    }

    public String getScrollStart() {
        return getScrollText();
    }

    /** The last character shown, as getPageEnd. */
    public long getScrollEnd() {
        // The last shown character, never before the window's first.
        return Math.max(scrollStartLocation(), scrollEndLocation(0) - 1);
    }

    public int getScrollPageIndex() {
        // The page holding the window's first character.
        return pageOf(scrollStartLocation());
    }

    public long getScrollStartLocation() {
        return scrollStartLocation();
    }

    public int getScrollStartOffset() {
        return paragraphOffset(scrollStartLocation());
    }

    /** The end of the text shown, leaving out the given number of lines at the bottom edge. */
    public long getScrollEndLocation(int fromBottom) {
        return scrollEndLocation(fromBottom);
    }

    public int getScrollEndOffset(int fromBottom) {
        return paragraphOffset(scrollEndLocation(fromBottom));
    }

    public long getScrollFileLocation() {
        return scrollStartLocation();
    }

    public int getScrollSectOffset() {
        return getScrollStartOffset();
    }

    private int readLocation() {
        // The window's top in scroll mode, the page's start in page mode.
        return isScrollMode() ? scrollStartLocation() : getPageStartLocationInt();
    }

    /**
     * getReadPosition, getReadOffset, getCurrentPosition and getActualOffset all give
     * readLocation, a chapter offset.
     */
    public int getReadPosition() {
        return readLocation();
    }

    public int getReadOffset() {
        return readLocation();
    }

    public long getCurrentPosition() {
        return readLocation();
    }

    public long getActualOffset() {
        return readLocation();
    }

    public float getReadPercent() {
        // getReadPercent and getStartPercent give the same value.
        return percentOf(readLocation());
    }

    public float getStartPercent() {
        return percentOf(readLocation());
    }

    public float getEndPercent() {
        // The end of the text in view, by mode.
        return percentOf(isScrollMode() ? scrollEndLocation(0) : getPageEndLocationInt());
    }

    // ---- reading aloud ----

    public void setListenPosition(int position) {
        listenPosition = position;
        // Redraws so the new line is marked.
        invalidate();
    }

    public boolean isListenPositionSet() {
        return listenPosition >= 0;
    }

    public void clearListenState() {
        // Also closes the listen settings panel's flag.
        listenPosition = -1;
        listenSettingShow = false;
        invalidate();
    }

    public boolean isInListenMode() {
        // True while a position is set or the listen settings panel shows.
        return listenPosition >= 0 || listenSettingShow;
    }

    public boolean isMediaPlaying() {
        // Same test as isListenPositionSet.
        return listenPosition >= 0;
    }

    // ---- selection and notes ----

    /** Selects the paragraph under the point, as a long press does; false off the text. */
    private boolean selectAt(float x, float y) {
        // -1 only when there are no lines; any point on the view maps to some line.
        int location = locationAt(x, y);
        if (location < 0) {
            return false;
        }
        // Starts after the last '\n' before location. Example: in "ab\ncd" location 3 selects [3,
        // 5); location 2, the '\n' itself, selects [0, 2).
        int start = text.lastIndexOf('\n', Math.max(0, location - 1)) + 1;
        int end = text.indexOf('\n', location);
        selectStart = start;
        selectEnd = end < 0 ? text.length() : end;
        // Note taking stays on until finishNoting.
        noting = true;
        invalidate();
        return true;
    }

    /** The character offset at a point of the view, or -1 off the text. */
    private int locationAt(float x, float y) {
        synchronized (lock) {
            // A y above the first line maps to the first line and below the last to the last.
            int line = lineAtColumn(columnY(y));
            if (line < 0) {
                return -1;
            }
            Line l = lines.get(line);
            // The characters that fit left of x, measured from the margin; a point left of the
            // margin gives the line's start.
            int count = l.end > l.start ? textPaint.breakText(text, l.start, l.end, true, Math.max(0, x - left), null) : 0;
            // Example: a line starting at 400 with seven characters left of x gives 407, never
            // past the line's end.
            return Math.min(l.end, l.start + count);
        }
    }

    /** The column y of a view y. */
    private float columnY(float y) {
        // The column's origin is scrollOffset when drawing the column, else the page's top.
        // Example: origin 900, top margin 40, y 100 gives 960.
        float origin = isScrollMode() || pageRolling ? scrollOffset : pageTop(pageIndex);
        return y - top + origin;
    }

    private float viewY(float columnY) {
        // Inverse of columnY.
        float origin = isScrollMode() || pageRolling ? scrollOffset : pageTop(pageIndex);
        return columnY - origin + top;
    }

    public void setSelectionRect(Rect rect) {
        selectionRect = rect;
        invalidate();
    }

    public void clearSelection() {
        // Note taking stays on; finishNoting turns it off too.
        selectStart = selectEnd = -1;
        selectionRect = null;
        invalidate();
    }

    public void finishNoting() {
        noting = false;
        noteState.editing = false;
        clearSelection();
    }

    public void hideNotePanel() {
        // Closes the panel but keeps the selection.
        popWndShowing = false;
        noteState.editing = false;
        invalidate();
    }

    private float selectionLineTop(boolean last) {
        synchronized (lock) {
            // For the last line, the character before selectEnd, but never before selectStart.
            // Example: [500, 640) looks up 639.
            int at = last ? Math.max(selectStart, selectEnd - 1) : selectStart;
            for (int i = lines.size() - 1; i >= 0; i--) {
                if (lines.get(i).start <= at) {
                    return viewY(lines.get(i).top);
                }
            }
            // The top margin when no line is found.
            return top;
        }
    }

    /** The top of the selection's first line, in view pixels. */
    public float getNoteLineTop() {
        // 0 with nothing selected.
        return selectStart < 0 ? 0 : selectionLineTop(false);
    }

    /** The bottom of the selection's last line, in view pixels. */
    public float getNoteLineBottom() {
        // 0 with nothing selected; the bottom is one lineHeight below the last line's top.
        return selectStart < 0 ? 0 : selectionLineTop(true) + lineHeight;
    }

    public float toScreenY(float y) {
        int[] xy = new int[2];
        // The view's place on screen, so a view y becomes a screen y.
        getLocationOnScreen(xy);
        return xy[1] + y;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    /** The character offset at a point given in view pixels: x, and the middle of top and bottom. */
    public long computeNoteOffset(float x, float unused, float lineTop, float lineBottom) {
        // The second argument is not read; a result of -1 becomes 0.
        return Math.max(0, locationAt(x, (lineTop + lineBottom) / 2f));
    }

    /** The book's note that the selection touches. */
    public BookNoteBean getCurrentNote() {
        if (chapter == null || chapter.getBookNotes() == null || selectStart < 0) {
            return null;
        }
        for (BookNoteBean note : chapter.getBookNotes()) {
            // Half-open overlap: a note [100, 150) does not touch a selection [150, 300); the
            // first match in the chapter's list wins.
            if (note.getNoteBeginLocation() < selectEnd && note.getNoteEndLocation() > selectStart) {
                return note;
            }
        }
        return null;
    }

    /** The paragraph a note starts in. */
    public TextParagraph findParagraph(BookNoteBean note) {
        if (note == null) {
            return null;
        }
        TextParagraph found = null;
        // For a list in ascending start order this is the paragraph holding the note's start; null
        // if none starts at or before it.
        for (TextParagraph paragraph : paragraphs) {
            if (paragraph.getStartLocation() <= note.getNoteBeginLocation()) {
                found = paragraph;
            }
        }
        return found;
    }

    public StringBuilder getNoteText(BookNoteBean note) {
        if (note == null) {
            return null;
        }
        // The note's range is clamped into the text by textOf.
        return new StringBuilder(textOf((int) note.getNoteBeginLocation(), (int) note.getNoteEndLocation()));
    }

    // ---- drawing ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Laid out first, so the listener sees pages for the new size.
        relayout();
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A released view draws only its background.
        if (released) {
            return;
        }
        synchronized (lock) {
            // No layout yet, or a cleared one.
            if (lines.isEmpty()) {
                return;
            }
            // Column drawing for scroll mode and for rolling.
            boolean column = isScrollMode() || pageRolling;
            int first;
            int last;
            if (column) {
                first = Math.max(0, lineAtColumn(scrollOffset));
                // One past the line at the window's bottom, so a partly shown line is drawn and
                // clipped.
                last = lineAtColumn(scrollOffset + viewHeight()) + 1;
            } else {
                // pageCount is at least 1 here, as lines is not empty; min keeps a stale pageIndex
                // inside the pages.
                first = pageStarts.get(Math.min(pageIndex, pageCount() - 1));
                last = pageStarts.get(Math.min(pageIndex, pageCount() - 1) + 1);
            }
            last = Math.min(last, lines.size());
            canvas.save();
            if (animator.isRunning()) {
                // Runs from turnDirection down to 0.
                float slide = (Float) animator.getAnimatedValue() * turnDirection;
                if (column) {
                    // The column shifts by at most one line. Example: a forward scroll starts one
                    // lineHeight low and moves up into place.
                    canvas.translate(0, slide * lineHeight);
                } else {
                    // A forward turn starts one view width to the right and slides left into
                    // place.
                    canvas.translate(slide * getWidth(), 0);
                }
            }
            List<BookNoteBean> notes = chapter == null ? null : chapter.getBookNotes();
            // A page with nothing marked on it shows its picture, once the renderer has drawn it.
            BitmapHolder holder = bitmapHolder;
            // The picture is used only in page mode with no slide, nothing selected or read aloud,
            // no notes in the chapter at all, and a ready picture of this very page object.
            if (!column && !animator.isRunning() && selectStart < 0 && listenPosition < 0
                    && (notes == null || notes.isEmpty()) && holder != null && holder.ready && holder.buffer != null
                    && holder.getPage() == pageGroup.getCurrentPage()) {
                // At the left margin; the picture already holds the top margin in its baselines.
                holder.drawAt(canvas, left, 0, null);
                canvas.restore();
                return;
            }
            // Lines only partly inside the top or bottom margin are cut at it.
            canvas.clipRect(0, top, getWidth(), getHeight() - bottom);
            float ascent = -textPaint.ascent();
            for (int i = first; i < last; i++) {
                Line line = lines.get(i);
                float y = viewY(line.top);
                // The mark covers the font spacing, not the spacing added between lines.
                if (marked(line, notes)) {
                    canvas.drawRect(left, y, getWidth() - right, y + textPaint.getFontSpacing(), markPaint);
                }
                // Empty lines hold height but draw no text.
                if (line.end > line.start) {
                    canvas.drawText(text, line.start, line.end, left, y + ascent, textPaint);
                }
            }
            canvas.restore();
        }
    }

    private boolean marked(Line line, List<BookNoteBean> notes) {
        if (selectStart >= 0 && line.start < selectEnd && line.end >= selectStart) {
            return true;
        }
        // max lets an empty line hold the position at its start: a line [300, 300) is marked for
        // 300.
        if (listenPosition >= 0 && line.start <= listenPosition && listenPosition < Math.max(line.end, line.start + 1)) {
            return true;
        }
        if (notes != null) {
            for (BookNoteBean note : notes) {
                // Half-open overlap with the note's range.
                if (line.start < note.getNoteEndLocation() && line.end > note.getNoteBeginLocation()) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastY = downY;
                moved = false;
                longPressed = false;
                // The long press fires unless a move or lift removes it first; returning true
                // keeps the rest of the gesture coming here.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Beyond the slop on either axis the touch becomes a move for good.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                    removeCallbacks(longPress);
                }
                if (moved && isScrollMode() && !isTouchBlocked()) {
                    scrolling = true;
                    // The column follows the finger: moving up 30 pixels adds 30 to scrollOffset,
                    // cut to whole pixels.
                    scrollToOffset((int) (scrollOffset + lastY - event.getY()));
                }
                // Updated on every move, before the slop is passed too, so a drag never jumps by
                // the slop distance.
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                // Checked in order: a drag reports its place, a move is a swipe, a fired long
                // press ends quietly, an open selection without its popup ends note taking, and
                // anything else is a tap.
                if (scrolling) {
                    scrolling = false;
                    onPageShown(0);
                } else if (moved) {
                    onSwipe(event.getX() - downX, event.getY() - downY);
                } else if (longPressed) {
                    longPressed = false;
                } else if (selectStart >= 0 && !popWndShowing) {
                    finishNoting();
                } else {
                    onTap(event.getX());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag does not report its place.
                removeCallbacks(longPress);
                scrolling = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onSwipe(float dx, float dy) {
        // Swipes turn pages only in page mode, with no panel open, and when more horizontal than
        // vertical.
        if (isTouchBlocked() || isScrollMode() || Math.abs(dx) < Math.abs(dy)) {
            return;
        }
        // A leftward swipe turns forward.
        if (dx < 0) {
            turnToNextPage(true);
        } else {
            turnToPreviousPage(true);
        }
    }

    /** The middle third opens the menu, the sides turn pages; over a panel, a tap closes it. */
    private void onTap(float x) {
        if (isTouchBlocked()) {
            // Any open panel gets MSG_CLOSE_MENU unless the settings panel shows, which gets
            // MSG_CLOSE_SETTINGS.
            send(settingPanelShow ? MSG_CLOSE_SETTINGS : MSG_CLOSE_MENU);
            return;
        }
        int width = getWidth();
        // Thirds of the width: at 1080 pixels, between 360 and 720 opens the menu, 720 or more
        // goes forward, 360 or less goes back.
        if (x > width / 3f && x < width * 2f / 3f) {
            send(MSG_MENU);
            // Also runs the view's click listener and its accessibility event.
            performClick();
        } else if (x >= width * 2f / 3f) {
            if (isScrollMode()) {
                scrollToNext(true, true);
            } else {
                turnToNextPage(true);
            }
        } else if (isScrollMode()) {
            scrollToPrevious(true);
        } else {
            turnToPreviousPage(true);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The trackball turns pages: down or right forward, up or left back. */
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE) {
            // Only moves turn pages.
            return super.onTrackballEvent(event);
        }
        // The larger of the two axes decides.
        float move = Math.abs(event.getY()) >= Math.abs(event.getX()) ? event.getY() : event.getX();
        if (move > 0) {
            // In scroll mode handlePageScroll returns false at the edges without telling the
            // reader.
            return isScrollMode() ? handlePageScroll(true) : turnToNextPage(true);
        } else if (move < 0) {
            return isScrollMode() ? handlePageScroll(false) : turnToPreviousPage(true);
        }
        return false;
    }
}
