package immersive;

/**
 * What a screen that opens books tells the reader it opens.
 */
public final class ReaderHost {
    private ReaderHost() {
    }

    /**
     * A reader that knows whether its book was opened from the book store.
     */
    public interface FromBookstoreCheck {
    }
}
