package cardprice;

import com.tormelin.netprotocol.data.CardInfo;

import price.PriceProvider;

/** A pay card's price before its discount (its original title), at the ratio to what it costs. */
public class CardPriceItem implements PriceProvider {
    public final CardInfo card;

    public CardPriceItem(CardInfo card, int variant) {
        this.card = card;
    }

    @Override
    public String getText() {
        return card.originalTitle;
    }

    @Override
    public String getCurrency() {
        return card.itemId;
    }

    @Override
    public int getCode() {
        return card.code;
    }

    @Override
    public float getRatio() {
        float actual = card.getActualPriceYuan();
        return actual == 0 ? 0 : card.originalTitleFloat / actual;
    }
}
