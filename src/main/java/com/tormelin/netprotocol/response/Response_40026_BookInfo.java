package com.tormelin.netprotocol.response;

/**
 * A book's info as 40026 names it for a chapter download: the book, its first chapter and that
 * chapter's address (ChapterDownloadTask fetches it). BookRequestBuilder.buildBookUrl makes the
 * request's address; no screen of this version sends it.
 */
public class Response_40026_BookInfo {
    public String bookName;
    public String chapterName;
    public String firstChapterUrl;
}
