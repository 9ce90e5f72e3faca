package com.tormelin.zone.novelzone;

/**
 * A book's chapter list as the reader asks it: a chapter by its place in the book, and how many
 * there are.
 */
public interface ChapterListProvider {
    ROBookChapter getChapter(int chapterIndex);

    int getChapterCount();
}
