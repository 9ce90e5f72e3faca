package reading;

/**
 * A screen that observes the reader's events.
 */
public interface ReadingCallback {
}
