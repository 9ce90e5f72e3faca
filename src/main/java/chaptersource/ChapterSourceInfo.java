package chaptersource;

/**
 * Where the chapter being read came from: its index in the book.
 */
public class ChapterSourceInfo {
    public int chapterIndex;
}
