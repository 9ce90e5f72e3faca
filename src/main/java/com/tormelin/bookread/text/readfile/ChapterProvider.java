/*
 * Lets a read cursor report its chapter for createParagraph to attach.
 */
package com.tormelin.bookread.text.readfile;

public interface ChapterProvider {
    BookChapterInfo getChapter();
}
