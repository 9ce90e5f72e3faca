package chargeprice;

import com.tormelin.netprotocol.data.ChargeItem_3707;

/** A coin item's price before its cut (straightDown), at the ratio to what it costs now. */
public class ChargeItemSubPriceItem extends ChargeItemPriceItem {
    public ChargeItemSubPriceItem(ChargeItem_3707 item, int variant) {
        super(item);
    }

    @Override
    public String getText() {
        return item.straightDown == null ? "" : item.straightDown.downOriginalPrice;
    }

    @Override
    public float getRatio() {
        float actual = item.getActualPriceYuan();
        return item.straightDown == null || actual == 0 ? 0 : item.straightDown.downOriginalPriceFloat / actual;
    }
}
