/*
 * Store item that shows an original title, by default the DTO's own originalTitle. Its ratio
 * compares the original price with the actual one.
 */
package app.galnenix;

import com.tormelin.netprotocol.data.StoreSvipDto;

import storeitem.TitleItem;

public class StoreSvipOriginalTitleItem extends StoreSvipItemBase implements TitleItem {
    public final String originalTitle;

    public StoreSvipOriginalTitleItem(StoreSvipDto storeItem) {
        this(storeItem, storeItem.originalTitle);
    }

    public StoreSvipOriginalTitleItem(StoreSvipDto storeItem, String title) {
        super(storeItem);
        originalTitle = title;
    }

    @Override
    public String getTitleText() {
        return getOriginalTitle();
    }

    @Override
    public float getRatio() {
        return calcOriginalRatio();
    }

    @Override
    public String getOriginalTitle() {
        return originalTitle;
    }

    /**
     * Computes originalTitleFloat / actual yuan price, so 45 / 15 gives 3. It returns 0 when the
     * actual price is 0; float division would otherwise yield Infinity or NaN.
     */
    @Override
    public float calcOriginalRatio() {
        float actualPriceYuan = storeItem.getActualPriceYuan();
        return actualPriceYuan == 0 ? 0 : storeItem.originalTitleFloat / actualPriceYuan;
    }

}
