package com.tormelin.bookread.text.readfile;

import page.PageContext;

/**
 * The chapter's title at the head of a page that the page renderer lays out paragraph by
 * paragraph (a chapter's pay page): its first line is the title, lines after it are extra content
 * (a subtitle) that the page sets apart from the text below.
 */
public class ChapterTitleParagraph extends TextOnlyPage {
    /** 0 while the page is laid out, 1 while it is measured again to fit what follows. */
    public int layoutState;

    public ChapterTitleParagraph(StringBuffer title, PageContext pageContext) {
        super(title, pageContext);
    }

    public void setLayoutState(int layoutState) {
        this.layoutState = layoutState;
    }

    public boolean hasExtraContent() {
        return getText().trim().indexOf('\n') > 0;
    }
}
