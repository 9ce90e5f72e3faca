package com.tormelin.bookread.text.readfile;

/**
 * The reader screen, told of the pay information of a chapter and of the pay action on it.
 */
public interface ReadEventListener {

    void onPayInfo(ChapterTextInfo item);

    void onPayAction(ChapterTextInfo item);
}
