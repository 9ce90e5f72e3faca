package countdown;

/**
 * Told how a limited-free card came out: whether it was granted and for how many seconds.
 */
public interface LimitFreeListener {
    void onResult(boolean success, int seconds);
}
