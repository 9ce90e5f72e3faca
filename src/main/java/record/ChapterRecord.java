package record;

/**
 * Where the user stopped reading a book: the chapter's index and, where known, its id.
 */
public class ChapterRecord {
    public String bookId;
    public int chapterIndex;
    public String chapterId;

    public String getChapterId() {
        return chapterId;
    }
}
