package listener;

/**
 * A screen that the reader's statistics report to.
 */
public interface ReaderCallback {
}
