package listen;

/**
 * What the book player tells the reader while it reads a book aloud.
 */
public interface ListenCallback {
    void onStart();

    /** Playing began or went on; fromUser when a person pressed play. */
    void onPlay(boolean fromUser);

    void onStop();

    /** The player wants the reader to show its play dialog. */
    void onShowPlayDialog();

    /** How far the chapter has been read aloud, 0 to 1. */
    void onProgress(float progress);

    /** The player wants the reader to show its option dialog. */
    void onShowOptionDialog();

    /** The chapter has been read to its end. */
    void onComplete();

    void onResume();

    void onPause();

    /** Reading aloud could not start: the listening ends as a stop does. */
    default void onError() {
        onStop();
    }

    /** The player gave up waiting for the text (gaveUp) or ended: the listening ends as a stop does. */
    default void onFinish(boolean gaveUp) {
        onStop();
    }
}
