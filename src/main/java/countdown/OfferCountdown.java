package countdown;

import android.view.View;

import com.tormelin.widgets.CustomCountDowView;

/**
 * The countdown of a pay offer: shown while time is left, hidden once it has run out.
 */
public final class OfferCountdown {
    private OfferCountdown() {
    }

    /** Shows leftMillis without counting (the offer is bound but not on screen yet). */
    public static void bindCountdown(long leftMillis, CustomCountDowView view) {
        startCountdown(leftMillis, view);
        if (view != null && leftMillis > 0) {
            view.stop();
        }
    }

    /** Counts leftMillis down from now. */
    public static void startCountdown(long leftMillis, CustomCountDowView view) {
        if (view == null) {
            return;
        }
        if (leftMillis <= 0) {
            view.reset();
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.start(leftMillis);
    }
}
