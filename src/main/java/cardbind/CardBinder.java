package cardbind;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.netprotocol.data.CardInfo;

import utils.ResourceUtils2;

/**
 * Binds the parts of a recharge card that its holder shares with the other card layouts.
 */
public final class CardBinder {
    private CardBinder() {
    }

    /**
     * The card's corner mark in its label, after the label icon drawn at iconBounds; the label
     * hides when the card has no mark.
     */
    public static void bindLabel(CardInfo card, TextView label, Rect iconBounds) {
        if (label == null) {
            return;
        }
        String mark = card == null ? null : card.cornerMark;
        if (mark == null || mark.trim().isEmpty()) {
            label.setVisibility(View.GONE);
            return;
        }
        label.setText(ShapeUtils.appendImage(" " + mark, 0, ResourceUtils2.getDrawable(R.drawable.pay_card_label_icon),
            iconBounds, false, true));
        label.setVisibility(View.VISIBLE);
    }
}
