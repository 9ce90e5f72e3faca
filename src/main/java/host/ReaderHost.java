package host;

import android.app.Activity;

/**
 * What a screen that opens books tells the reader it opens.
 */
public final class ReaderHost {
    private ReaderHost() {
    }

    /**
     * A reader that knows where its book was opened from: a reader opened with
     * "is_from_bookstore" false came from the shelf.
     */
    public interface FromBookstoreCheck {
        default boolean isFromShelf() {
            return this instanceof Activity && ((Activity) this).getIntent() != null
                    && !((Activity) this).getIntent().getBooleanExtra("is_from_bookstore", true);
        }
    }
}
