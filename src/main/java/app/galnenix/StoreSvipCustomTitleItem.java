/*
 * Per-period installment item whose subtitle is the title given at construction, with null shown
 * as "".
 */
package app.galnenix;

import com.tormelin.netprotocol.data.StoreSvipDto;

public class StoreSvipCustomTitleItem extends StoreSvipInstallmentPeriodItem {
    public final String customTitle;

    public StoreSvipCustomTitleItem(StoreSvipDto storeItem, String title) {
        super(storeItem, 0);
        customTitle = title;
    }

    @Override
    public String getSubtitle() {
        return customTitle == null ? "" : customTitle;
    }
}
