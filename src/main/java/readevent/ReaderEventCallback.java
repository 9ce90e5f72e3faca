package readevent;

/**
 * A screen that observes the reader's events.
 */
public interface ReaderEventCallback {
}
