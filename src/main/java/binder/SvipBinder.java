package binder;

import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.pay.PriceTextUtil;

/** The super VIP offer of a recharge popup: its sub title and the price on its button. */
public class SvipBinder extends OfferBinder<StoreSvipDto> {
    public final int style;

    public SvipBinder(AsyncViewStub stub, int style) {
        super(stub);
        this.style = style;
    }

    @Override
    public void inflate2(View anchorView, StoreSvipDto svip) {
        show(PriceTextUtil.getSubTitleText(svip), svip.avgPriceForDayStr, PriceTextUtil.getSvipSubPriceText(svip));
    }
}
