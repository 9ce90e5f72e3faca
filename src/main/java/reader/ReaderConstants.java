package reader;

/**
 * Names of the parameters that the reader's ndaction links and intents carry.
 */
public final class ReaderConstants {
    public static final String KEY_FROM_ID = "fromid";
    public static final String KEY_CHAPTER_ID = "chapterId";
    public static final String KEY_CHAPTER_INDEX = "chapterIndex";

    private ReaderConstants() {
    }
}
