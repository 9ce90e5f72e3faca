/*
 * Installment store item titled with the total price of the plan.
 */
package app.galnenix;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.RatioItem;

public class StoreSvipInstallmentTotalItem extends StoreSvipItemBase implements RatioItem {

    public StoreSvipInstallmentTotalItem(StoreSvipDto storeItem) {
        super(storeItem);
    }

    public StoreSvipInstallmentTotalItem(StoreSvipDto storeItem, int variant) {
        super(storeItem);
    }

    @Override
    public String getTitleText() {
        return getPriceText();//分期的总价
    }

    @Override
    public float getRatio() {
        return calcPriceRatio();
    }

    /**
     * The ratio is the number of periods, for example 12 for a twelve-period plan. It falls back
     * to 1 when installment info is missing, and the price falls back to "" in that case.
     */
    @Override
    public float calcPriceRatio() {
        if (storeItem.installmentInfo == null)
            return 1f;

        return storeItem.installmentInfo.periodCount;
    }

    @Override
    public String getPriceText() {
        if (storeItem.installmentInfo == null)
            return "";

        return storeItem.installmentInfo.totalPrice;
    }
}
