/*
 * A banner row for a super VIP offer that shows its corner mark and discount and never a price.
 */
package binder;

import android.view.View;

import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.StoreSvipDto;

/** The banner over a super VIP offer: its corner mark and discount; none without them. */
public class SvipBannerBinder extends OfferBinder<StoreSvipDto> {
    public final int style;

    public SvipBannerBinder(AsyncViewStub stub, int style) {
        super(stub);
        this.style = style;
    }

    @Override
    public boolean hasData(StoreSvipDto data) {
        // True when at least one of the two texts is non-empty. For example, cornerMark "" with
        // discount "20%" gives true.
        return data != null && !(isEmpty(data.cornerMark) && isEmpty(data.vipDiscountPercentage));
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    @Override
    public void inflate2(View anchorView, StoreSvipDto svip) {
        // Passing null as the price hides the price line through show.
        show(svip.cornerMark, svip.vipDiscountPercentage, null);
    }
}
