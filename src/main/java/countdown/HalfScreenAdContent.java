/*
 * Adapts a HalfScreenAdUnlockActVo to AdvertiseContent: the text is built from the held offer each
 * time it is asked for, and the ad flag is fixed.
 */
package countdown;

import com.tormelin.bookread.text.advertise.AdvertiseContent;
import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;

//半屏广告解锁的内容
public final class HalfScreenAdContent implements AdvertiseContent {
    /**
     * Content comes from AdOfferText.halfScreenAdContent; isAdRequired is always false.
     */
    public final HalfScreenAdUnlockActVo halfScreenAd;

    /**
     * The offer is kept by reference; nothing is copied or checked here.
     */
    public HalfScreenAdContent(HalfScreenAdUnlockActVo halfScreenAd){
        this.halfScreenAd = halfScreenAd;
    }

    @Override
    public boolean isAdRequired() {
        return false;
    }

    @Override
    public final String getContent() {
        return AdOfferText.halfScreenAdContent(halfScreenAd);
    }
}
