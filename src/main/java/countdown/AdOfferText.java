package countdown;

import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.AdmobAdWatchDto;
import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;

/**
 * The text of an ad offer as its content shows it: the offer's first line, or, for a browse task,
 * what to browse.
 */
public final class AdOfferText {
    private AdOfferText() {
    }

    public static String admob20018AdContent(AdmobAdDto20018 ad) {
        return ad == null ? "" : ad.isBrowseTask() ? ad.browsingText : ad.titleFirstLine;
    }

    public static String admobWatchAdContent(AdmobAdWatchDto ad) {
        return admob20018AdContent(ad);
    }

    public static String halfScreenAdContent(HalfScreenAdUnlockActVo act) {
        return act == null ? "" : act.content;
    }
}
