package loading;

/**
 * A screen that shows the reader's loading state.
 */
public interface LoadingHost {
}
