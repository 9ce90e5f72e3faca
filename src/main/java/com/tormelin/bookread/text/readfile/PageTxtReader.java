package com.tormelin.bookread.text.readfile;

import page.PageContext;

/**
 * Reads the page of a chapter that the page renderer lays out paragraph by paragraph (a chapter's
 * pay page): the paragraphs (lines) of its text from the place sought, then its pay entry, then
 * nothing.
 */
public class PageTxtReader {
    private final String text;
    private final PayInfoParagraph payEntry;
    private int offset;
    private boolean entryRead;

    public PageTxtReader(CharSequence text, PayInfoParagraph payEntry) {
        this.text = text == null ? "" : text.toString();
        this.payEntry = payEntry;
    }

    /** Goes to a place in the text; with reset the pay entry is read again at the end. */
    public void seek(long offset, boolean reset) {
        this.offset = (int) Math.max(0, Math.min(offset, text.length()));
        if (reset) {
            entryRead = false;
        }
    }

    /** The next paragraph, laid out at the page's width; null after the pay entry. */
    public TextParagraph read(PageContext pageContext) {
        if (offset < text.length()) {
            int end = text.indexOf('\n', offset);
            if (end < 0) {
                end = text.length();
            }
            StringBuffer paragraph = new StringBuffer(text.substring(offset, end));
            offset = end + 1;
            return TextParagraph.createFromText(paragraph, pageContext);
        }
        if (!entryRead && payEntry != null) {
            entryRead = true;
            return payEntry;
        }
        return null;
    }
}
