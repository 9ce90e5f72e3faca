package com.tormelin.bookread.text.readfile;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.widgets.CustomCountDowView;

/**
 * Fills a row of the coin panel from the offer its entry holds: the title (R.id.title), the
 * price (R.id.price) and, while the offer's activity runs, the countdown of the time it has left.
 * A coin item or card shows its title and price in yuan; a VIP offer its sub title and button.
 */
final class CoinRowTexts {
    private CoinRowTexts() {
    }

    static void bind(View row, RechargeMixingAreaVo entry,
                     CountdownView.CountdownListener<CustomCountDowView> countdownListener) {
        if (row == null || entry == null) {
            return;
        }
        CharSequence title = null;
        CharSequence price = null;
        ActiveData active = null;
        ChargeItem_3707 item = entry.chargeItem;
        CardInfo card = entry.newBonus;
        StoreSvipDto vip = entry.svip != null ? entry.svip : entry.vip;
        if (item != null) {
            title = item.title;
            price = String.valueOf(item.getActualPriceYuan());
            active = item.activeData;
        } else if (card != null) {
            title = card.title;
            price = String.valueOf(card.getActualPriceYuan());
            active = card.activeData;
        } else if (vip != null) {
            title = vip.subTitle;
            price = vip.btnText;
            active = vip.activeData;
        }
        TextView titleView = row.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        TextView priceView = row.findViewById(R.id.price);
        if (priceView != null) {
            priceView.setText(price);
        }
        // The coin, gift and free-card lines show only with a text (a coin item's gift and free
        // card), so that empty ones leave the row's height to the title and price.
        bindLine(row, R.id.coin_text, null);
        bindLine(row, R.id.gift_text, item == null ? null : item.extStr);
        bindLine(row, R.id.free_card_text, item == null ? null : item.freeCardStr);
        CustomCountDowView countdown = SvipPanelHolder.findCountdown(row);
        if (countdown != null) {
            int secondsLeft = active == null ? 0 : active.actLeftTime;
            countdown.setVisibility(secondsLeft > 0 ? View.VISIBLE : View.GONE);
            if (secondsLeft > 0) {
                countdown.setOnCountdownListener(1000, countdownListener);
                countdown.start(secondsLeft * 1000L);
            } else {
                countdown.stop();
            }
        }
    }

    private static void bindLine(View row, int textId, CharSequence text) {
        TextView line = row.findViewById(textId);
        if (line != null) {
            line.setText(text);
            ((View) line.getParent()).setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
