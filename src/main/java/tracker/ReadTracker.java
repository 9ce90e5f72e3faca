package tracker;

/**
 * The reader's reading tracker; the reader keeps one but calls nothing on it.
 */
public class ReadTracker {
}
