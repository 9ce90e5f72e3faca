package refresh;

/**
 * A view holder that redraws itself from its current data.
 */
public interface Refreshable {
    void refresh();
}
