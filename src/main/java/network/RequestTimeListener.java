package network;

/**
 * Told how long a request took, and how long when it succeeded.
 */
public interface RequestTimeListener {
    void onRequestTime(long timeInMillis);

    void onRequestSuccessTime(long timeInMillis);
}
