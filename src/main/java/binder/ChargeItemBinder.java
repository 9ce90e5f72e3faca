package binder;

import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.pay.PriceTextUtil;

/** The coin item of a recharge popup: its coins, its gift and its price. */
public class ChargeItemBinder extends OfferBinder<ChargeItem_3707> {
    public final int style;

    public ChargeItemBinder(AsyncViewStub stub, int style) {
        super(stub);
        this.style = style;
    }

    @Override
    public void inflate2(View anchorView, ChargeItem_3707 item) {
        show(item.title, item.extStr, PriceTextUtil.getChargeItemPriceText(item));
    }
}
