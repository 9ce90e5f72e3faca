package entity;

/**
 * A stored bookmark: the chapter and the place in it (character location and offset), the text
 * at that place, the read percent and when it was made.
 */
public class BookmarkItem {
    public long id;
    public String bookId;
    public String bookName;
    public String chapterName;
    public int chapterIndex;
    public String chapterUrl;
    public long markExcursion;
    public int sectOffset;
    public int offset;
    public int percentum;
    public String summary;
    public long time;
    public int type;
}
