/*
 * Adapts an AdmobAdDto20018 to the AdvertiseContent interface, so the text and the ad flag can be
 * read without knowing the offer's data type.
 */
package countdown;

import com.tormelin.bookread.text.advertise.AdvertiseContent;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

/**
 * Wraps an AdmobAdDto20018; content comes from AdOfferText.admob20018AdContent, and isAdRequired is
 * always false.
 */
public final class Admob20018AdContent implements AdvertiseContent {
    /**
     * Stored as given and never replaced; getContent reads it on every call.
     */
    public final AdmobAdDto20018 admobAd;

    public Admob20018AdContent(AdmobAdDto20018 admobAd){
        this.admobAd = admobAd;
    }

    @Override
    public boolean isAdRequired() {
        return false;
    }

    @Override
    public final String getContent() {
        return AdOfferText.admob20018AdContent(admobAd);
    }
}
