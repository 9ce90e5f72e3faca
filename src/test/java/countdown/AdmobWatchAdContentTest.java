/*
 * Checks which text AdmobWatchAdContent shows for an ad. The first title line is shown while
 * browsingSeconds is unset, the browsing text once browsingSeconds is set to 15, and an empty
 * string for a null ad.
 */
package countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tormelin.netprotocol.data.AdmobAdWatchDto;

import org.junit.Test;

public class AdmobWatchAdContentTest {
    @Test
    public void aWatchOfferShowsItsTitleAndABrowseOfferWhatToBrowse() {
        AdmobAdWatchDto ad = new AdmobAdWatchDto();
        ad.titleFirstLine = "Watch an ad to unlock this chapter";
        ad.browsingText = "Browse 15 s to unlock";
        AdmobWatchAdContent content = new AdmobWatchAdContent(ad);
        assertEquals("Watch an ad to unlock this chapter", content.getContent());
        // The same content object reflects this field change, so the content reads the ad's fields
        // on each call.
        ad.browsingSeconds = 15;
        assertEquals("Browse 15 s to unlock", content.getContent());
        assertFalse(content.isAdRequired());
        assertEquals("", new AdmobWatchAdContent(null).getContent());
    }
}
