package com.tormelin.bookread.text.readfile;

/**
 * A paragraph of a page that shows a view of its own (a pay panel, an ad): the page draws it over
 * its picture again whenever the view changes.
 */
public interface ViewParagraph extends ILayout {
}
