package limitfree;

/**
 * Pays for a book's chapters while a limited-free offer runs, and tells its callback.
 */
public class BookPayHelper {
    public Callback callback;

    public interface Callback {
    }

    /**
     * null detaches the reader, so a late answer reaches nobody.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
