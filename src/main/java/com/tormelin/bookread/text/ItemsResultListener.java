/*
 * Callback for parsed chapters: onItemsLoaded may receive null, and onEmpty reports an empty
 * result.
 */
package com.tormelin.bookread.text;

import java.util.ArrayList;

import javax.annotation.Nullable;

import bookparse.ChapterParser;

public interface ItemsResultListener{

    void onItemsLoaded(@Nullable ArrayList<ChapterParser.ParsedChapter> paragraphs);

    void onEmpty();

}
