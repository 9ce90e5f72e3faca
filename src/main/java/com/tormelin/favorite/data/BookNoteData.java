package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A reader's note that an action carries to the reader, and the row that the note pop-up saves
 * (bookmark.NoteDao.insert): where in which chapter of which book it stands, its colour and text.
 */
public class BookNoteData implements Serializable {
    /** The book's file for a book of the back end, its name for a local one. */
    public String bookName;
    public String bookID;
    public String siteID;
    public int siteFlag;
    public String chapterName;
    public int chapterIndex;
    public String chapterURL;
    /** 0 online text, 1 comic, 2 audio book, -1 other. */
    public int type;
    public long markExcursion;
    public String summary;
    public int percentum;
    public long time;
    public int sectOffset;
    public int offset;
    public long noteBeginLocation;
    public long noteEndLocation;
    public int color;
    public String noteContent;

    public void setBookName(String bookName) { this.bookName = bookName; }
    public void setBookID(String bookID) { this.bookID = bookID; }
    public void setSiteID(String siteID) { this.siteID = siteID; }
    public void setSiteFlag(int siteFlag) { this.siteFlag = siteFlag; }
    public void setChapterName(String chapterName) { this.chapterName = chapterName; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public void setChapterURL(String chapterURL) { this.chapterURL = chapterURL; }
    public void setType(int type) { this.type = type; }
    public void setMarkExcursion(long markExcursion) { this.markExcursion = markExcursion; }
    public void setSummary(String summary) { this.summary = summary; }
    public void setPercentum(int percentum) { this.percentum = percentum; }
    public void setTime(long time) { this.time = time; }
    public void setSectOffset(int sectOffset) { this.sectOffset = sectOffset; }
    public void setOffset(int offset) { this.offset = offset; }
    public void setNoteBeginLocation(long noteBeginLocation) { this.noteBeginLocation = noteBeginLocation; }
    public void setNoteEndLocation(long noteEndLocation) { this.noteEndLocation = noteEndLocation; }
    public void setColor(int color) { this.color = color; }
    public void setNoteContent(String noteContent) { this.noteContent = noteContent; }
}
