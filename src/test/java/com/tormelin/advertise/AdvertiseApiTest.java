/*
 * Checks AdvertiseHelper.loadAds through the API that AdvertiseFactory hands out. Configs of
 * AdType.NONE are skipped, and a served config ends in a no-fill error naming its unit. A list of
 * only NONE configs ends in code 9999 with "no ad.". The asserts run right after the call, so
 * these loads report before loadAds returns.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvertiseApiTest {

    private static AdvertiseHelper.AdConfig config(AdType type, String unit) {
        AdvertiseHelper.AdConfig config = new AdvertiseHelper.AdConfig();
        config.sdkType = AdSdkType.ADMOB;
        config.adType = type;
        config.adKey = unit;
        return config;
    }

    /**
     * Gathers every error and fails the test on any fill; callers read the list at once.
     */
    private static List<AdError> load(List<AdvertiseHelper.AdConfig> configs) {
        final List<AdError> errors = new ArrayList<>();
        AdvertiseHelper.loadAds(configs, null, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                errors.add(adError);
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                throw new AssertionError("the stand-in SDK never fills");
            }
        });
        return errors;
    }

    @Test
    public void aLoadGoesThroughTheSdksApiAndSkipsWhatItDoesNotServe() {
        // a (NONE) is skipped and b (BANNER) is the only one tried, so exactly one error comes
        // back and it names b.
        List<AdError> errors = load(Arrays.asList(config(AdType.NONE, "a"), config(AdType.BANNER, "b")));
        assertTrue(AdvertiseFactory.getApi() instanceof AdvertiseSdkApi);
        assertEquals(1, errors.size());
        assertEquals(AdError.CODE_NO_FILL, errors.get(0).code);
        assertEquals("b", ((AdError2) errors.get(0)).adId);
    }

    @Test
    public void unitsThatNoPlatformServesEndInNoAd() {
        List<AdError> errors = load(Collections.singletonList(config(AdType.NONE, "a")));
        assertEquals(1, errors.size());
        // 9999 and "no ad." are the answer when no config was tried at all, unlike the no-fill
        // code above.
        assertEquals(9999, errors.get(0).code);
        assertEquals("no ad.", errors.get(0).message);
    }
}
