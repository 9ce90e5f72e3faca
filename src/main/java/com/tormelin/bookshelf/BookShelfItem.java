package com.tormelin.bookshelf;

import android.text.TextUtils;

import com.tormelin.zone.ChapterUrlHelper;

/**
 * One entry of the book shelf: a book (from the store or a local file), a folder of the shelf
 * (a book class, whose absolutePath is "/" and its class path), or an entry that the shelf mixes
 * in (an ad, the add-book tile). Books and folders are kept by ShelfDao; the others live only in
 * the list on screen.
 */
public class BookShelfItem {
    /**
     * Row id in the store; 0 before it is stored, negative for the entries mixed in on screen.
     */
    public long _id;
    public String bookId;
    public String fileName;
    /**
     * A local file's path, or for a folder "/" and its class path.
     */
    public String absolutePath;
    /**
     * The class path (folder) the entry is shown in.
     */
    public String bookClass;
    public int resType;
    public long createTime;
    public long updateTime;
    public long readTime;
    public int flag;
    public int lastReadChapterIndex = -1;
    /** The name of the chapter read last. */
    public String lastReadChapterName;
    public int chapterNum;
    public String imgUrl;
    public String bookCover;
    public String introduction;
    public String supportDes;
    public String cornerMark;

    // Shown only, not stored
    public int updateCount;
    public String downloadId;
    public int downLoadProgress;
    public int downLoadState;
    public BookShelfExtraData shelfExtraData;
    public Object attachData;

    public BookShelfItem() {
    }

    public BookShelfItem(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public boolean isAbsolutePath(String path) {
        return TextUtils.equals(absolutePath, path);
    }

    /**
     * A folder of the shelf: its path starts with "/" and names no local file.
     */
    public boolean isFolder() {
        return resType == ChapterUrlHelper.TYPE_FOLDER;
    }

    public boolean isFile() {
        return resType == ChapterUrlHelper.TYPE_LOCAL_FILE;
    }

    /**
     * The class path a folder opens: its path without the leading "/"; a book opens its own class.
     */
    public String getSubBookClass() {
        if (isFolder() && absolutePath != null) {
            return absolutePath.startsWith("/") ? absolutePath.substring(1) : absolutePath;
        }
        return bookClass;
    }
}
