package bookrecord;

/**
 * A book's own settings: whether they apply instead of the reader's, and its night mode.
 */
public class BookSettingRecord {
    public String bookId;
    public boolean enabled;
    public boolean nightMode;
}
