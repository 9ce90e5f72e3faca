/*
 * Fills a view inflated through an async stub holder. hasData decides whether the line is built,
 * and onBindView finds its two views by walking the tree. inflate2 writes the tips and starts or
 * stops the countdown, and refresh2 recolours the countdown. countdownListener must be assigned
 * before onBindView, which hands it to the view once. hideDiscount stops the timer before hiding
 * the line.
 */
package discount;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.widgets.CustomCountDowView;

/**
 * The discount card line of the batch unlock panel, built in its stub when an offer with tips
 * comes: the tips, and while the offer's activity runs, the countdown of the time it has left
 * (its listener hears the end). The countdown takes the panel's day or night colours.
 */
public class DiscountPanelHolder extends AsyncViewStubHolder<DiscountCardInfoDto> {
    public CountdownView.CountdownListener<CustomCountDowView> countdownListener;
    public TextView tipsText;
    public CustomCountDowView countdownView;

    public DiscountPanelHolder(AsyncViewStub stub) {
        super(stub);
    }

    @Override
    public boolean hasData(DiscountCardInfoDto data) {
        // Null or empty tips mean no line, even when the activity still has time left.
        return data != null && data.tips != null && !data.tips.isEmpty();
    }

    @Override
    public void onBindView(@NonNull View anchorView) {
        // Views are found by type rather than by id: the first countdown view in a depth-first
        // walk, and the first text view not inside a CountdownView.
        countdownView = find(anchorView, CustomCountDowView.class);
        tipsText = findText(anchorView);
        if (countdownView != null) {
            // countdownListener is read only here, so assigning it after binding does not reach
            // this view.
            countdownView.setOnCountdownListener(1000, countdownListener);
        }
    }

    /**
     * Depth-first, with children in layout order; the view itself is checked before its children,
     * and null comes back when nothing matches.
     */
    static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first text of the panel outside its countdown. */
    static TextView findText(View view) {
        // A CountdownView's whole subtree is skipped, so no text view inside the countdown is ever
        // taken for the tips.
        if (view instanceof CountdownView) {
            return null;
        }
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void inflate2(View anchorView, DiscountCardInfoDto data) {
        if (tipsText != null) {
            tipsText.setText(data.tips);
        }
        if (countdownView != null) {
            // actLeftTime is in seconds; for example, 90 starts a 90000 ms countdown, and the
            // 1000L keeps the product in long. Zero, a negative value or no activeData hides and
            // stops the countdown.
            int secondsLeft = data.activeData == null ? 0 : data.activeData.actLeftTime;
            countdownView.setVisibility(secondsLeft > 0 ? View.VISIBLE : View.GONE);
            if (secondsLeft > 0) {
                countdownView.start(secondsLeft * 1000L);
            } else {
                countdownView.stop();
            }
        }
    }

    /** The offer's time ran out: the line is hidden. */
    public void hideDiscount() {
        if (countdownView != null) {
            countdownView.stop();
        }
        hideView();
    }

    @Override
    public void refresh2() {
        super.refresh2();
        // Until onBindView has found a countdown, there is nothing to recolour.
        if (countdownView == null) {
            return;
        }
        // Day or night is read from the anchor view on each refresh, so calling refresh2 after a
        // mode switch recolours the timer. The day set is used in day mode and the night set
        // otherwise.
        boolean day = ActivityStateUtils.isDayMode(getAnchorView());
        countdownView.setTimeBgColor(day ? 0xFFFF5A3C : 0xFF8A3A2C);
        countdownView.setTimeTextColor(day ? 0xFFFFFFFF : 0xFFCCCCCC);
        countdownView.setWordTextColor(day ? 0xFFFF5A3C : 0xFF8A3A2C);
    }
}
