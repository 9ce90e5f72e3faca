package rechargeview;

import android.view.View;

import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.recharge.RechargeData;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.widgets.CustomCountDowView;

import paytrack.PayViewUtils;

/**
 * What a recharge popup's views show of its offer beyond the texts: the countdown of the offer's
 * limited-time activity, its limited-time discount pop-up, and whether a new offer may be asked
 * for when the activity ends.
 */
public final class RechargeViewBinderHelper {
    private RechargeViewBinderHelper() {
    }

    private static int secondsLeft(RechargeData data) {
        ActiveData active = data == null ? null : data.getActiveData();
        return active == null ? 0 : active.actLeftTime;
    }

    /** Shows the countdown while the offer's activity has time left; else hides it. */
    public static void bindCountdown(RechargeData data, CustomCountDowView view) {
        if (view == null) {
            return;
        }
        int seconds = secondsLeft(data);
        view.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
        if (seconds <= 0) {
            view.stop();
        }
    }

    /** The popup comes up: the countdown runs from the time the activity has left. */
    public static void startCountdown(RechargeData data, CustomCountDowView view) {
        bindCountdown(data, view);
        int seconds = secondsLeft(data);
        if (view != null && seconds > 0) {
            view.start(seconds * 1000L);
        }
    }

    /** The card's limited-time discount pop-up is seen on the screen; listener hears it close. */
    public static void showDiscountNotify(RechargeData data, RechargeManager manager, RechargeManager.DiscountPopupListener listener) {
        if (data != null) {
            PayViewUtils.trackLimitPop(data.getCardInfo(), manager, listener);
        }
    }

    /** Whether the ended activity names a cost to ask for the offer after it (3721). */
    public static boolean canLoadRecommend(RechargeData data) {
        ActiveData active = data == null ? null : data.getActiveData();
        return active != null && active.costKey != null && !active.costKey.isEmpty();
    }
}
