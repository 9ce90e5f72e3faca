package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.PageLayoutInfo;
import com.tormelin.bookread.text.readfile.TextParagraph;

import java.util.List;

/**
 * One laid-out page as the page check reads it: whether it heads or ends its chapter, its height
 * and the height its text may fill, the height its lines take, and its paragraphs.
 */
public class TextPage {
    public final PageInfo page;
    public final boolean isHeadPage;
    public final boolean isEndPage;
    public final float pageHeight;
    public final float drawHeight;

    public TextPage(PageInfo page) {
        this.page = page;
        isHeadPage = page.isHead;
        isEndPage = page.isLastPage;
        pageHeight = page.viewHeight;
        PageLayoutInfo info = page.getLayoutInfo();
        drawHeight = info == null ? pageHeight : pageHeight - info.marginTop - info.marginBottom;
    }

    /** The page's lines and their text. */
    public PageView getPageView() {
        return new PageView(page.text, page.lineCount);
    }

    public boolean containsParagraph(Class<?> type) {
        for (TextParagraph paragraph : page.getParagraphs()) {
            if (type.isInstance(paragraph)) {
                return true;
            }
        }
        return false;
    }

    /** Its lines fill the height for text: no further line would fit below them. */
    public boolean isFilled() {
        PageLayoutInfo info = page.getLayoutInfo();
        int lineHeight = info == null ? 0 : info.lineHeight;
        return page.usedHeight + lineHeight > drawHeight;
    }

    public float getUsedHeight() {
        return page.usedHeight;
    }

    /** Where the page starts in its chapter's text. */
    public static long getReadOffset(TextPage page) {
        return page.page.getOffset();
    }

    public List<TextParagraph> getParagraphs() {
        return page.getParagraphs();
    }
}
