package chargeprice;

import com.tormelin.netprotocol.data.ChargeItem_3707;

import java.util.Locale;

import price.PriceProvider;

/** A coin item's price as it is paid, written from its price (the back end gives no text). */
public class ChargeItemPriceItem implements PriceProvider {
    public final ChargeItem_3707 item;

    public ChargeItemPriceItem(ChargeItem_3707 item) {
        this.item = item;
    }

    @Override
    public String getText() {
        return String.format(Locale.US, "%.2f", item.getActualPriceYuan());
    }

    @Override
    public String getCurrency() {
        return item.itemId;
    }

    @Override
    public int getCode() {
        return item.code;
    }

    @Override
    public float getRatio() {
        return item.getActualPriceYuan() == 0 ? 0 : 1;
    }
}
