package avgprice;

import com.tormelin.netprotocol.data.CardInfo;

import pricing.AvgPriceInfo;

/**
 * The average price per day of a recharge card, from the text its answer gives
 * (avgPriceForDayStr); periodType is the period the average is for (0: a day).
 */
public class AvgPrice implements AvgPriceInfo {
    public final CardInfo card;
    public final int periodType;

    public AvgPrice(CardInfo card, int periodType) {
        this.card = card;
        this.periodType = periodType;
    }

    @Override
    public String getAvgPriceText() {
        return card == null ? null : card.avgPriceForDayStr;
    }
}
