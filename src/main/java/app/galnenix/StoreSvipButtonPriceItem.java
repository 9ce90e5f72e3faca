/*
 * Store item that shows the button text as its price. It has a ratio only when the server marks
 * that text as a price.
 */
package app.galnenix;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.RatioItem;

public class StoreSvipButtonPriceItem extends StoreSvipItemBase implements RatioItem {

    public StoreSvipButtonPriceItem(StoreSvipDto storeItem) {
        super(storeItem);
    }

    public StoreSvipButtonPriceItem(StoreSvipDto storeItem, int variant) {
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
     * The ratio is priceTitleFloat / actual yuan price, so 20 / 10 gives 2. It is 0 when
     * btnTextIsPrice is false or the actual price is 0.
     */
    @Override
    public float calcPriceRatio() {
        if (!storeItem.btnTextIsPrice)
            return 0;

        float actualPriceYuan = storeItem.getActualPriceYuan();
        return actualPriceYuan == 0 ? 0 : storeItem.priceTitleFloat / actualPriceYuan;
    }

    @Override
    public String getPriceText() {
        return storeItem.btnText;
    }

}
