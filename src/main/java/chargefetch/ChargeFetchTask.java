package chargefetch;

import android.app.Activity;

import exitreading.ExitRecommendManager;

/**
 * The charge offer that the reader starts when it opens (type 0 is the reader's own) and shows
 * as the leave pop-up: while that pop-up is up the task runs, and the reader's ad helper holds
 * back its own offers.
 */
public class ChargeFetchTask extends ExitRecommendManager {
    public final int type;

    public ChargeFetchTask(int type) {
        this.type = type;
    }

    public boolean isRunning() {
        return isShowing();
    }

    /** The reader is leaving: the pop-up goes with it and the book's offer is forgotten. */
    public void detach(Activity activity) {
        dismiss(activity);
        returnPush = null;
    }
}
