package com.tormelin.favorite.data;

import java.io.Serializable;

import entity.ChapterRecord;

/**
 * A reading-history entry that an action carries to the reader: a reading record (the book, its
 * file, the chapter read last, the chapter's link, the book's cover image).
 */
public class HistoryData extends ChapterRecord implements Serializable {
    /** The entry of a reading record. */
    public static HistoryData of(ChapterRecord record) {
        HistoryData data = new HistoryData();
        data._id = record._id;
        data.filePath = record.filePath;
        data.bookID = record.bookID;
        data.chapterId = record.chapterId;
        data.chapterName = record.chapterName;
        data.chapterIndex = record.chapterIndex;
        data.chapterURL = record.chapterURL;
        data.time = record.time;
        data.type = record.type;
        data.coverUrl = record.coverUrl;
        return data;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
