package epub;

/**
 * What an epub file says of its book: title, identifier, the encoding its package document is
 * written in, and whether its content is encrypted (META-INF/encryption.xml), which the reader
 * cannot open without buying the book.
 */
public class EpubBookInfo {
    private final String title;
    private final String bookId;
    private final String encoding;
    private final boolean encrypted;

    public EpubBookInfo(String title, String bookId, String encoding, boolean encrypted) {
        this.title = title;
        this.bookId = bookId;
        this.encoding = encoding;
        this.encrypted = encrypted;
    }

    public String getTitle() {
        return title;
    }

    public String getBookId() {
        return bookId;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean needsRecharge() {
        return encrypted;
    }
}
