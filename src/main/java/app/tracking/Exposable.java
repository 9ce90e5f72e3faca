package app.tracking;

/**
 * A list item or panel that reports its own exposure event when it is seen.
 */
public interface Exposable {
    void expose();
}
