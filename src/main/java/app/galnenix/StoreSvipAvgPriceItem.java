/*
 * Store item whose title is the per-day average price string and whose subtitle comes from the
 * average-price period type. Its ratio scales the price ratio by the server's avgPriceRatio.
 */
package app.galnenix;

import android.text.TextUtils;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.RatioItem;
import textformat.PeriodFormatter;

public class StoreSvipAvgPriceItem extends StoreSvipItemBase implements RatioItem {

    public StoreSvipAvgPriceItem(StoreSvipDto storeItem) {
        super(storeItem);
    }

    public StoreSvipAvgPriceItem(StoreSvipDto storeItem, int variant) {
        super(storeItem);
    }

    @Override
    public String getTitleText() {
        return getPriceText();
    }

    @Override
    public float getRatio() {
        return calcPriceRatio();
    }

    /**
     * The ratio is (priceTitleFloat / actual yuan price) × avgPriceRatio; for example, 30 / 15 ×
     * "0.5" gives 1.0. It returns 0 when avgPriceRatio is empty, when the actual price is 0, or
     * when parsing throws.
     */
    @Override
    public float calcPriceRatio() {
        float result = 0;
        if (!TextUtils.isEmpty(storeItem.avgPriceRatio)) {
            try {
                float actualPriceYuan = storeItem.getActualPriceYuan();
                if (actualPriceYuan == 0)
                    return result;
                float pricePercent = storeItem.priceTitleFloat / actualPriceYuan;
                float avgPricePercent = Float.parseFloat(storeItem.avgPriceRatio);
                result = pricePercent * avgPricePercent;
            } catch (Exception e) {
                return 0;
            }
        }
        return result;
    }

    @Override
    public String getSubtitle() {
        return PeriodFormatter.format(storeItem.avgPricePeriodType, 0, true);
    }

    @Override
    public String getPriceText() {
        return storeItem.avgPriceForDayStr;
    }

}
