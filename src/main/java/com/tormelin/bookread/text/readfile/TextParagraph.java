/*
 * Defines the abstract paragraph a reading page is built from, plus static factories that build
 * one from a chapter reader's current offset map. createParagraph picks the concrete kind: a
 * locked-chapter paragraph when the map's text holds the chapter-lock string, otherwise a subclass
 * chosen by the map's kind, with plain text going to BookTextPage. It then stamps locations, the
 * map and the chapter onto the result. Subclasses supply layout, line geometry and text lookup.
 * This base keeps the refresh callback, the chapter, the paragraph index and page placement, and
 * gives overridable defaults.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.favorite.data.BookNoteBean;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.BookFirstChapterData;
import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;
import com.tormelin.setting.SettingManager;

import java.io.IOException;
import java.util.List;

import logging.ErrorLogger;
import page.LineList;
import page.LineMetrics;
import page.NoteActions;
import page.PageCallback;
import page.PageContext;
import page.TextLine;
import reader.ChapterReader;
import textfile.OffsetMap;
import typeset.Layouter;
import reader.ReadCursor;
import strings.StringUtils;
import app.tracking.Exposable;
import ui.DimenUtils;
import utils.ActivityNavigator;

/**
 * 某一段文字
 */
public abstract class TextParagraph implements Exposable {
    /**
     * notifyCallback reads this field; release2 clears it.
     */
    public PageCallback callback; //用于回调刷新

    /**
     * Set by createParagraph, and null when the cursor is not a ChapterProvider.
     */
    public BookChapterInfo chapter;

    /**
     * Stays -1 unless createParagraph builds a BookTextPage, which gets the paragraph's index
     * within the chapter.
     */
    public int lineIndex = -1;
    /** Where the paragraph's first line lies on the page that shows it, in px. */
    public float top;
    /** Whether the page that laid the paragraph out holds all of it (one cut at the page's end does not). */
    public boolean complete = true;

    public TextParagraph() {
    }

    public TextParagraph(TextParagraph paragraph) {
        // Only callback, chapter and lineIndex are carried over, so a copy starts with top 0 and
        // complete true.
        this.callback = paragraph.callback;
        this.chapter = paragraph.chapter;
        this.lineIndex = paragraph.lineIndex;
    }

    /**
     * 在指定的索引位置前后搜索句子边界（以逗号、句号、换行符为界）
     *
     * @param pos   指定的索引位置
     * @param strb  要搜索的StringBuffer对象
     */
    public static int[] findSentenceBounds(int pos, StringBuffer strb, boolean isEng) {
        // Returns the inclusive start and end indexes of the sentence around pos.
        int[] bounds = new int[2];

        bounds[0] = 0;
        bounds[1] = 0;
        int i = 0;
        //段落空格和特殊字符，一般在段落的开头
        while (i < strb.length()) {
            // Leading byte-order marks, ASCII spaces and full-width spaces are skipped so the
            // start falls on real text.
            if ((strb.charAt(i) == '\ufeff' || strb.charAt(i) == ' ' || strb.charAt(i) == '　')) {
                i++;
            } else {
                break;
            }
        }
        // Text of 14 characters or fewer is treated as one sentence, from the first non-space
        // character to the last character.
        if (strb.length() <= 14) {
            bounds[1] = strb.length() - 1;
            bounds[0] = i;
            if (i == -1) {
                bounds[0] = 0;
            }
        } else {
            //往前找,找到最近的一个，
            bounds[0] = i;
            String[] seps;
            if (!isEng) {
                seps = new String[]{". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..."};
            } else {
                // With isEng true, commas and line breaks also end a sentence.
                seps = new String[]{", ", "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..."};
            }

            int temp;
            // Searching backwards runs only when pos > 1. The start moves to just past the latest
            // separator that ends at or after the current start. For example, in "AAAA。BBBB。CCCC。"
            // with pos 7, the separator at 4 gives start 5.
            for (i = 0; pos > 1 && i < seps.length; i++) {
                temp = strb.lastIndexOf(seps[i], pos - 1);
                if (temp != -1 && temp + seps[i].length() >= bounds[0]) {
                    bounds[0] = temp + seps[i].length();
                }
            }

            //往后找
            bounds[1] = strb.length() - 1;
            // The end moves to the last character of a separator found from pos onward that starts
            // no later than the current end. In the same example, the separator at 9 gives end 9,
            // so the result is [5, 9].
            for (i = 0; i < seps.length; i++) {
                temp = strb.indexOf(seps[i], pos);
                if (temp != -1 && temp <= bounds[1]) {
                    bounds[1] = temp + seps[i].length() - 1;
                }
            }
        }
        // Trailing carriage returns and line feeds are dropped from the end bound.
        while (bounds[1] > 0 && (strb.charAt(bounds[1]) == '\r' || strb.charAt(bounds[1]) == '\n')) {
            bounds[1] -= 1;
        }
        return bounds;
    }

    public static String trimParagraph(String text) {
        int size = text.length();
        int i = 0;
        for (i = 0; i < size && text.charAt(i) != '\u001e'; i++) ;
        if (i >= size) {
            i = -1;
        }
        if (i == -1) {
            return text.trim();
        }
        return text;
    }

    public static TextParagraph createFirstChapter(Context context, StringBuffer strb, BookFirstChapterData data, PageContext pageContext) {
        // The first-chapter page starts with an empty location range and zero lastTime and
        // pageOffset; lineMode is set to 3.
        OffsetMap offsetMap = new OffsetMap();
        offsetMap.lineMode = 3;
        offsetMap.startLocation = 0;
        offsetMap.endLocation = 0;
        AbstractReadPage page = new FirstChapterPage(context, strb, data, pageContext);
        page.lastTime = 0;
        page.pageOffset = 0;
        page.offsetMap = offsetMap;
        return page;
    }

    public static TextParagraph createFromText(StringBuffer strb, PageContext pageContext) {
        OffsetMap offsetMap = new OffsetMap();
        offsetMap.lineMode = 3;
        offsetMap.startLocation = 0;
        offsetMap.endLocation = 0;
        // Unlike createFirstChapter, this map also carries the trimmed text.
        offsetMap.text = strb.toString().trim();
        AbstractReadPage page = new TextOnlyPage(strb, pageContext);
        page.lastTime = 0;
        page.pageOffset = 0;
        page.offsetMap = offsetMap;

        return page;
    }

    /** The chapter's title at the head of a page laid out paragraph by paragraph (a pay page). */
    public static TextParagraph createTitle(StringBuffer title, PageContext pageContext) {
        return new ChapterTitleParagraph(title, pageContext);
    }

    public static int[] newLineOffsets(StringBuffer strb, int[] newLineOffsets) {
        // Sizes and returns a line-start array with every slot set to -1, which layoutLine treats
        // as unset. A given array yields twice its length. Otherwise the size is estimated from
        // the text length n: n/3+5 when the text size is above 30, else n/5. It adds n/4 when 80
        // minus font size and spacing exceeds 30, adds 2, and is capped at n. For example, n 1000
        // with text size 20, font size 18 and spacing 10 gives 200+250+2 = 452; empty text gives
        // an empty array.
        int lineOffsetLength = 0;
        if (newLineOffsets != null) {
            lineOffsetLength = newLineOffsets.length * 2;
        } else {
            if (SettingManager.getInstance().getTextSize() > 30) {
                lineOffsetLength = (strb.length() / 3) + 5;
            } else {
                lineOffsetLength = strb.length() / 5;
            }

            int spacing = SettingManager.getInstance().getLineSpacing();
            if (80 - (SettingManager.getInstance().getFontSize() + spacing) > 30) {
                lineOffsetLength += strb.length() / 4;
            }
            lineOffsetLength += 2;
            if (lineOffsetLength > strb.length()) {
                lineOffsetLength = strb.length();
            }
        }
        int[] lineStartOffset = new int[lineOffsetLength];
        for (int i = 0; i < lineStartOffset.length; i++) {
            lineStartOffset[i] = -1;
        }
        return lineStartOffset;
    }

    public static TextParagraph copyParagraph(TextParagraph paragraph){
        // The instanceof checks run in order, so an object matching more than one branch is copied
        // by the first. Any other type yields null.
        if (paragraph instanceof ChapterEndPraiseView)
            return new ChapterEndPraiseView((BaseSlotPage) paragraph);
        else if (paragraph instanceof LockedParagraph)
            return new LockedParagraph((LockedParagraph) paragraph);
        else if (paragraph instanceof BookTextPage)
            return new BookTextPage((BookTextPage) paragraph);
        else if (paragraph instanceof AuthorWordPage)
            return new AuthorWordPage((AuthorWordPage) paragraph);
        else if (paragraph instanceof ChapterLinkPage)
            return new ChapterLinkPage((ChapterLinkPage) paragraph);
        else if (paragraph instanceof PayParagraph)
            return new PayParagraph((PayParagraph) paragraph);
        else if (paragraph instanceof ChapterEndShopPara)
            return new ChapterEndShopPara((ChapterEndShopPara) paragraph);
        else if (paragraph instanceof AdvertiseParagraph)
            return new AdvertiseParagraph((AdvertiseParagraph) paragraph);
        else if (paragraph instanceof ChapterDelAdParagraph)
            return new ChapterDelAdParagraph((ChapterDelAdParagraph) paragraph);
        return null;
    }

    public static TextParagraph create2(ReadCursor iterator, PageContext pageContext, SettingManager settingManager, String chapterId, String bookId, int directionMode, long startLocation) {
        // Delegates with a null Context.
        return createSafely(iterator, pageContext, settingManager, chapterId, bookId, directionMode, startLocation, null);
    }

    public static TextParagraph createSafely(ReadCursor iterator, PageContext pageContext, SettingManager settingManager, String chapterId, String bookId, int directionMode, long startLocation, Context context) {
        TextParagraph view = null;
        // Any Throwable, including a ClassCastException from a mismatched cursor or extraData,
        // ends as a null result. It is logged only when AppConfig.isDisabled is true.
        try {
            view = createParagraph(iterator, pageContext, settingManager, chapterId, bookId, directionMode, startLocation, context);
        } catch (Throwable e) {
            if (AppConfig.isDisabled) {
                ErrorLogger.e(e);
            }
            e.getMessage();
        }
        return view;
    }

    public static TextParagraph createParagraph(ReadCursor iterator, PageContext pageContext, SettingManager settingManager, String chapterId, String bookId, int directionMode, long startLocation, Context context) throws IOException {
        if (iterator == null) return null;
        // The cursor's position is captured first and later becomes the paragraph's location.
        long pageStart = iterator.getLocation();

        // A cursor that is not a ChapterReader throws ClassCastException here.
        ChapterReader reader = (ChapterReader) iterator;
        OffsetMap offsetMap = reader.getOffsetMap();
        StringBuffer strb = null;
        if (offsetMap != null && !TextUtils.isEmpty(offsetMap.getText())) {
            strb = new StringBuffer(offsetMap.getText());
        }
        // A missing map or empty text yields null before any paragraph is built.
        if (strb == null) return null;

        // Locked means the map starts at location 0, its text is not blank, and the text contains
        // the chapter_lock_text_1 resource string.
        boolean isLocked = (offsetMap.startLocation == 0) && !TextUtils.isEmpty(strb.toString().trim()) && offsetMap.getText().contains(ApplicationInit.appContext.getString(R.string.chapter_lock_text_1));

        BookChapterInfo chapter = null;
        if (iterator instanceof ChapterProvider)
            chapter = ((ChapterProvider) iterator).getChapter();

        TextParagraph view = null;
        if (isLocked) {
            view = new LockedParagraph(strb, pageContext, directionMode);
        } else {
            // Each kind casts extraData to its own type, so a map whose extraData does not match
            // its kind throws. Kinds not listed fall to the plain-text branch.
            switch (offsetMap.kind) {
                case 0:
                    view = new AuthorWordPage(context, strb, (OffsetMap.AuthorWordData) offsetMap.extraData, pageContext);
                    break;
                case 1:
                    view = new ChapterLinkPage(context, strb, (OffsetMap.ChapterLinkData) offsetMap.extraData, pageContext);
                    break;
                case 3:
                    view = new ChapterEndPraiseView(context, strb, pageContext);
                    break;
                case 4:
                    view = new PayParagraph(context, strb, pageContext);
                    break;
                case 6:
                    view = new ChapterEndShopPara(context, strb, (Response_30010_ShopGoodsInfo) offsetMap.extraData, pageContext);
                    break;
                case 7:
                    AdvertiseParagraph.ChapterEndAdData data = (AdvertiseParagraph.ChapterEndAdData) offsetMap.extraData;
                    view = new AdvertiseParagraph(context, strb, data, pageContext);
                    break;
                case 9:
                    ProtocolData.DelAdInfo delData = (ProtocolData.DelAdInfo) offsetMap.extraData;
                    view = new ChapterDelAdParagraph(context, strb, delData, pageContext);
                    break;
                case 10:
                    view = new ChapterEndTipParagraph(context, strb, pageContext);
                    break;
                case 11:
                    ProtocolData.ChapterEndActiveData bottomData = (ProtocolData.ChapterEndActiveData) offsetMap.extraData;
                    view = new ChapterEndActiveParagraph(context, strb, bottomData, pageContext);
                    break;
                case 12:
                    ProtocolData.ChapterEndActiveData recommendData = (ProtocolData.ChapterEndActiveData) offsetMap.extraData;
                    view = new ChapterEndRecommendBookParagraph(context, strb, recommendData, pageContext);
                    break;
                case 13:
                    TagChargeInfoDto chargeDto = (TagChargeInfoDto) offsetMap.extraData;
                    view = new ChapterEndChargeView(context, strb, chargeDto, pageContext);
                    break;
                default: {
                    // The paragraph index is looked up at the midpoint of the start and current
                    // cursor locations; for example, 100 and 140 give 120.
                    int chapIndex = reader.getParagraphIndex((iterator.getLocation() + pageStart) / 2);
                    // The watermark is appended to this buffer only for the paragraph whose index
                    // plus one equals a positive waterMarkPos.
                    if (chapter != null && chapter.waterMarkPos > 0 && chapter.waterMarkPos == chapIndex + 1) {
                        if (chapter.waterMark != null && chapter.waterMark.wordWaterMark != null && !StringUtils.isEmpty(chapter.waterMark.wordWaterMark.words)) {
                            strb.append(chapter.waterMark.wordWaterMark.words);
                        }
                    }
                    // Plain text gets a fresh Layouter for this page context.
                    view = new BookTextPage(strb, new Layouter(pageContext), settingManager, chapterId, bookId, directionMode);
                    view.lineIndex = chapIndex;
                    break;
                }
            }
        }
        // The location is the position captured on entry, and the start location is the cursor's
        // position at this point.
        view.setLocation(pageStart);
        view.setStartLocation(iterator.getLocation());
        view.setInfo(offsetMap);
        view.chapter = chapter;
        //该章节有章节锁
        if (isLocked) {
            // chapter is assigned more than once, so it is copied into a final local that the
            // Runnable can capture.
            BookChapterInfo finalChapter = chapter;
            ActivityNavigator.execute(new Runnable() {
                @Override
                public void run() {
                    NoteActions act = new NoteActions();
                    // For a locked chapter, a NoteActions request for the chapter is handed to
                    // ActivityNavigator.execute after the paragraph is built.
                    act.request(finalChapter);
                }
            });
        }
        return view;
    }

    public void recycleLines(LineList container) {
        if (container == null) {
            return;
        }
        List<TextLine> line = container.lines;
        // The list is detached before its lines go back to the TextLine pool, so the container no
        // longer points at pooled objects.
        container.lines = null;
        if (line != null) {
            for (TextLine textLine : line) {
                ObjectPoolCenter.getInstance(TextLine.class).release(textLine);
            }
        }
    }

    @MainThread
    public void attachView(ViewGroup parent) {

    }

    // 页面布局
    public abstract void layout();

    // 获取类型数据信息
    public abstract OffsetMap getInfo();

    // 设置类型相关的信息
    public abstract void setInfo(OffsetMap info);

    public void setCallback(PageCallback callback) {
        this.callback = callback;
    }

    public void reset() {
    }

    @CallSuper
    public void release2() {
        callback = null;
    }

    public void recycle2() {
    }

    public abstract long getLocation();

    public abstract void setLocation(long location);

    // 起始字符全局位置
    public abstract void setStartLocation(long startLocation);

    // 获取起始字符全局位置
    public abstract long getStartLocation();

    /** The height of its lines on the page. */
    public float getHeight() {
        // The page height defaults to getHeight2.
        return getHeight2();
    }

    public abstract float getHeight2();

    public abstract int getCharOffset(int lineCount);

    public abstract int getCharCount();

    public abstract float getMaxWidth();

    public int getFontSize() {
        // Converts the font size setting from sp to pixels.
        return DimenUtils.spToPx(SettingManager.getInstance().getFontSize());
    }

    public final int getLayoutDirection() {
        // Any read direction other than 1 gives 2; direction 1 gives -1 for right-to-left text and
        // 0 otherwise.
        if (SettingManager.getInstance().getReadDirection() != 1) {
            return 2;
        }
        return isRtl() ? -1 : 0;
    }

    public final int getPageDirection() {
        // Any read direction other than 1 gives 2; direction 1 gives 1 for full-width text and 0
        // otherwise.
        if (SettingManager.getInstance().getReadDirection() != 1) {
            return 2;
        }
        return isFullWidth() ? 1 : 0;
    }

    public abstract boolean isValid();

    public abstract boolean hasContent();

    public abstract void setText(String text);

    public void applyStyle(TextPanel.TextStyle textStyle, float textSize) {
    }

    public void notifyRepaint() {
        // Repaint requests are never forced.
        notifyCallback(false);
    }

    public void notifyCallback(boolean force) {
        // Read once into a local so that a release2 call between the check and the call cannot
        // cause a null dereference.
        PageCallback callback = this.callback;
        if (callback != null) {
            callback.refresh(force);
        }
    }

    public int getDefaultTextSize() {
        return LineMetrics.getDefaultTextSize();
    }

    public abstract float getLineX(int line);

    public abstract int getLineBreak(int line);

    public abstract int getLineStart(int line);

    public abstract int getStartIndex();

    public abstract int getEndIndex();

    public abstract int getLineEnd(int line);

    public abstract long getLineLocation(int line);

    public boolean isLastLine() {
        return false;
    }

    public abstract boolean isLineEnd(int line);

    public abstract float getCharWidth(int charOffset);

    public abstract boolean isSpaceAt(int charOffset);

    public abstract int getIndexAt(int line, float x);

    public abstract String getText();

    public String getTextRange(long l, long r) {
        return null;
    }

    public abstract long getLocationAt(int line, boolean fromRight);

    /**
     * 获取某一行的排版信息
     */
    public TextLine getLine(int line) {
        // Subclasses without per-line layout data keep this null default.
        return null;
    }

    public abstract int[] getPositions(int line);

    public abstract int getCharIndex(int line);

    public abstract String getTextAt(float x, float y);

    public abstract boolean isRtl();

    public abstract boolean isFullWidth();

    public abstract String getLineText(int line);

    public boolean isSelectable() {
        return false;
    }

    /**
     * 是否可以点击
     */
    public boolean isTappable() {
        // Tappable by default; PayParagraph overrides this to false.
        return true;
    }

    public void draw(TextPanel textPanel, Canvas canvas, Paint paint, BookNoteBean currNote) {
    }

    public abstract StringBuffer getBuffer();

    public int getCharIndexAt(long location) {
        return -1;
    }

    public abstract void setLineStart(int lineStart);

    public abstract int getLineCount();

    /**
     * 测量某一行的排版后宽度
     */
    public abstract float measureLine(TextPanel textPanel, Paint paint, float maxWidth, boolean isRtl, int line);

    public abstract boolean isEndOfChapter();

    public boolean isComplete() {
        // Reports the complete field, which keeps its default of true unless a subclass or caller
        // changes it.
        return complete;
    }

    public abstract void setVisible(boolean visible);

    public void onShow() {

    }

    public void onHide() {

    }

    public float getIndent() {
        return 0;
    }

    public float getOffsetX(int line, float checkY) {
        return 0;
    }

    public int getOffsetY(int line, float checkX) {
        return 0;
    }

    public abstract float getLineOffset(int line, float x);

    public void onResume() {
    }

    public BookChapterInfo getChapterInfo() {
        return chapter;
    }

    public void setChapterInfo(BookChapterInfo chapter) {
        this.chapter = chapter;
    }

    @Override
    public void expose() {

    }
}
