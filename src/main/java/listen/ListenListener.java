package listen;

/**
 * Told how listening to a book (text to speech) ends: with an error, or finished.
 */
public interface ListenListener {
    void onError();

    void onFinish(boolean completed);
}
