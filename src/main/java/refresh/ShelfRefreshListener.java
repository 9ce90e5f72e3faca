package refresh;

/**
 * Told when the shelf should reload.
 */
public interface ShelfRefreshListener {
    void onRefresh();
}
