package epub;

import java.util.Collections;
import java.util.List;

/**
 * A parsed epub file: its book information and the titles of its chapters in reading order.
 */
public class EpubDocument {
    private final EpubBookInfo bookInfo;
    private final List<String> chapters;

    public EpubDocument(EpubBookInfo bookInfo, List<String> chapters) {
        this.bookInfo = bookInfo;
        this.chapters = Collections.unmodifiableList(chapters);
    }

    public EpubBookInfo getBookInfo() {
        return bookInfo;
    }

    public List<String> getChapters() {
        return chapters;
    }
}
