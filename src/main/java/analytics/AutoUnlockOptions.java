package analytics;

/**
 * Extra properties that an analytics event of a screen element may carry: the open book, and the
 * sensors data (JSON text) of the page and of the element.
 */
public class AutoUnlockOptions {
    public String bookId;
    public String sensorsData;
    public String elementSensorsData;
    /** The kind of element, where the event names one (element_type). */
    public int elementType;
    /** What the element did, in words (e.g. auto_unlock_next_chapter). */
    public String extraContent;
    /** Where the book was opened from (RelatedBookLauncher.MODE_*). */
    public int sourceType;
    /** The tracking data of the element closed or seen (the recharge popup's offer). */
    public String trackTag;

    public static class Builder {
        public final AutoUnlockOptions options = new AutoUnlockOptions();
    }

    public static class AutoUnlockOptionsBuilder extends Builder {
    }
}
