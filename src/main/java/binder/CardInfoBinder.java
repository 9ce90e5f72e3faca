package binder;

import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.pay.PriceTextUtil;

/** The pay card of a recharge popup: its title, the coins and gift it gives at once, its price. */
public class CardInfoBinder extends OfferBinder<CardInfo> {
    public CardInfoBinder(AsyncViewStub stub) {
        super(stub);
    }

    @Override
    public void inflate2(View anchorView, CardInfo card) {
        String gives = card.atOnceGetMoneyStr;
        if (card.atOnceGetGiftStr != null && !card.atOnceGetGiftStr.isEmpty()) {
            gives = gives == null || gives.isEmpty() ? card.atOnceGetGiftStr : gives + " + " + card.atOnceGetGiftStr;
        }
        show(card.title, gives, PriceTextUtil.getCardSubPriceText(card));
    }
}
