package loading;

/**
 * A screen told when the reader's content has loaded.
 */
public interface LoadCallback {
}
