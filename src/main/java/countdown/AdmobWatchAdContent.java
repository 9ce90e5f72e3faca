/*
 * Adapts an AdmobAdWatchDto to AdvertiseContent: the text is produced from the held DTO each time
 * it is asked for, and the ad flag is fixed.
 */
package countdown;

import com.tormelin.bookread.text.advertise.AdvertiseContent;
import com.tormelin.netprotocol.data.AdmobAdWatchDto;

//观看谷歌广告的内容
public final class AdmobWatchAdContent implements AdvertiseContent {
    /**
     * Content comes from AdOfferText.admobWatchAdContent; isAdRequired is always false.
     */
    public final AdmobAdWatchDto admobAd;

    /**
     * The DTO is kept by reference; nothing is copied or checked here.
     */
    public AdmobWatchAdContent(AdmobAdWatchDto admobAd){
        this.admobAd = admobAd;
    }

    @Override
    public boolean isAdRequired() {
        return false;
    }

    @Override
    public final String getContent() {
        return AdOfferText.admobWatchAdContent(admobAd);
    }
}
