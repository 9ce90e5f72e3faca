package stat;

/**
 * Names the reader's statistics use: the link parameter that tells where a reader was opened from,
 * and the event that reports the chapters read.
 */
public final class ReaderConstants {
    public static final String STAT_KEY = "dstat";
    public static final String EVENT_CODE = "read_chapters";
    public static final String EVENT_ID = "reader_chapter_ids";

    private ReaderConstants() {
    }
}
