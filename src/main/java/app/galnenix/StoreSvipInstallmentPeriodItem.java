/*
 * Installment store item titled with the single-period price. Missing installment info gives an
 * empty price.
 */
package app.galnenix;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.RatioItem;

public class StoreSvipInstallmentPeriodItem extends StoreSvipItemBase implements RatioItem {

    public StoreSvipInstallmentPeriodItem(StoreSvipDto storeItem) {
        super(storeItem);
    }

    public StoreSvipInstallmentPeriodItem(StoreSvipDto storeItem, int variant) {
        super(storeItem);
    }

    @Override
    public String getTitleText() {
        return getPriceText();//分期的单期价格
    }

    @Override
    public float getRatio() {
        return calcPriceRatio();
    }

    @Override
    public float calcPriceRatio() {
        // Fixed at 1 whatever the price, while the total item returns the period count.
        return 1f;
    }

    @Override
    public String getPriceText() {
        if (storeItem.installmentInfo == null)
            return "";

        return storeItem.installmentInfo.periodPrice;
    }
}
