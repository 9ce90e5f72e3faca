package cardprice;

import com.tormelin.netprotocol.data.CardInfo;

/** A pay card's price as it is paid (its price title), at the ratio to what it costs. */
public class CardSubPriceItem extends CardPriceItem {
    public CardSubPriceItem(CardInfo card, int variant) {
        super(card, variant);
    }

    @Override
    public String getText() {
        return card.title;
    }

    @Override
    public float getRatio() {
        float actual = card.getActualPriceYuan();
        return actual == 0 ? 0 : card.priceTitleFloat / actual;
    }
}
