package com.tormelin.bookread.text.readfile;

/**
 * A chapter's content as the book file manager reads it, handed back to it to be recycled.
 */
public class ChapterContent {
}
