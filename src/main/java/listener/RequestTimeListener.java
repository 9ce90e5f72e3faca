package listener;

/**
 * Told how long a request took: every request, and those that succeeded.
 */
public interface RequestTimeListener {
    void onRequestTime(long requestTime);

    void onRequestSuccessTime(long requestTime);
}
