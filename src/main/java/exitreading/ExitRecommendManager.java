package exitreading;

import android.app.Activity;

/**
 * What the reader shows when one leaves a book (a recommendation or an offer); the reader closes
 * it when a choice is made.
 */
public interface ExitRecommendManager {
    void dismiss(Activity activity);
}
