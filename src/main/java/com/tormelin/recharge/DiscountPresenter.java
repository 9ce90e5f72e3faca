package com.tormelin.recharge;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.widgets.RollingTextView;

import java.util.Locale;

/**
 * Shows an offer's price with its discount: the price, the original price struck through and the
 * discount tag (each shown only when the offer has it). While the offer's limited-time discount
 * pop-up shows, the price stays at the original price; when the pop-up closes, the price goes to
 * the discounted one (rolling, with animation on).
 */
public class DiscountPresenter {
    /** The current and the original price texts of an offer (card, super VIP or coin item). */
    public static class DiscountPriceInfo {
        private final String price;
        private final String originPrice;
        private final String discount;

        public DiscountPriceInfo(Object offer) {
            // A recharge popup's data shows the price of the offer it pays first.
            if (offer instanceof RechargeData) {
                offer = ((RechargeData) offer).getOffer();
            }
            if (offer instanceof CardInfo) {
                CardInfo card = (CardInfo) offer;
                price = yuan(card.getActualPriceYuan());
                originPrice = card.originalTitle;
                discount = card.extPercent;
            } else if (offer instanceof StoreSvipDto) {
                StoreSvipDto vip = (StoreSvipDto) offer;
                price = yuan(vip.getActualPriceYuan());
                originPrice = vip.originalTitle;
                discount = vip.vipDiscountPercentage;
            } else if (offer instanceof ChargeItem_3707) {
                ChargeItem_3707 item = (ChargeItem_3707) offer;
                price = yuan(item.getActualPriceYuan());
                originPrice = item.straightDown == null ? null : item.straightDown.downOriginalPrice;
                discount = item.percentage;
            } else {
                price = "";
                originPrice = "";
                discount = "";
            }
        }

        static String yuan(float value) {
            return String.format(Locale.US, "%.2f", value);
        }

        public String getPrice() {
            return price;
        }

        public String getOriginPrice() {
            return originPrice == null ? "" : originPrice;
        }

        public String getDiscount() {
            return discount == null ? "" : discount;
        }
    }

    public final RechargeManager manager;
    public final TextView priceText;
    public final TextView originalPriceText;
    public final TextView discountText;
    private boolean animEnabled;
    private DiscountPriceInfo shown;
    private boolean priceHeld;

    /** @param unused kept from its callers, which pass null */
    public DiscountPresenter(RechargeManager manager, Object unused, TextView priceText,
                             TextView originalPriceText, TextView discountText) {
        this.manager = manager;
        this.priceText = priceText;
        this.originalPriceText = originalPriceText;
        this.discountText = discountText;
    }

    public void setAnimEnabled(boolean enabled) {
        animEnabled = enabled;
    }

    public void bind(Object offer, RechargeDiscountNotifyDialog.RechargeDiscountListener listener) {
        shown = new DiscountPriceInfo(offer);
        boolean hasOrigin = !shown.getOriginPrice().isEmpty() && !shown.getOriginPrice().equals(shown.getPrice());
        priceHeld = hasOrigin && listener != null && listener.isPopupShowing();
        if (priceText != null) {
            priceText.setText(priceHeld ? shown.getOriginPrice() : shown.getPrice());
        }
        if (originalPriceText != null) {
            originalPriceText.setVisibility(hasOrigin ? View.VISIBLE : View.GONE);
            originalPriceText.setText(shown.getOriginPrice());
            originalPriceText.setPaintFlags(originalPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        if (discountText != null) {
            discountText.setVisibility(shown.getDiscount().isEmpty() ? View.GONE : View.VISIBLE);
            discountText.setText(shown.getDiscount());
        }
    }

    /** The discount pop-up opened or closed; once closed, the held price goes to the discounted one. */
    public void notifyPopupShowing(boolean showing) {
        if (showing || !priceHeld || shown == null || priceText == null) {
            return;
        }
        priceHeld = false;
        if (animEnabled && priceText instanceof RollingTextView) {
            ((RollingTextView) priceText).rollTo(shown.getPrice());
        } else {
            priceText.setText(shown.getPrice());
        }
    }

    public void setPopupVisible(boolean visible) {
        notifyPopupShowing(visible);
    }
}
