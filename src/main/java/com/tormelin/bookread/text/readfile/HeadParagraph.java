package com.tormelin.bookread.text.readfile;

/**
 * The paragraph that heads a chapter's first page: the chapter's title, laid out as text. A first
 * page without one is checked by its lines alone.
 */
public class HeadParagraph extends BookTextPage {
}
