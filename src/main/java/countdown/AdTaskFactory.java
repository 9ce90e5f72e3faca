package countdown;

import com.tormelin.bookread.text.advertise.UnlockPopInfo;
import com.tormelin.bookread.text.browse.AdUnlockActData;
import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;

/**
 * The reward task of a half-screen ad-unlock offer: its texts, the link of its ad, its tracking
 * data, and, for a page to browse, the browse task that runs instead of an ad.
 */
public final class AdTaskFactory {
    private AdTaskFactory() {
    }

    public static UnlockPopInfo createTask(HalfScreenAdUnlockActVo act) {
        UnlockPopInfo info = new UnlockPopInfo();
        info.title = act.title;
        info.subtitle = act.content;
        info.buttonText = act.btnText;
        info.actionUrl = act.btnNdaction;
        info.trackId = act.sensorsData;
        info.browseTask = act.isAdType() ? null : new AdUnlockActData(act);
        return info;
    }
}
