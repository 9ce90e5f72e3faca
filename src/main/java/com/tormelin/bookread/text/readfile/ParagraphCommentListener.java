package com.tormelin.bookread.text.readfile;

/**
 * The reader screen hears of paragraph comments.
 */
public interface ParagraphCommentListener {
}
