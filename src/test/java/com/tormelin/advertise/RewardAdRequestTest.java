/*
 * Covers how ad link numbers become requests. AdTypeMapper turns the numbers into SDK and format
 * values, and AdvertiseHelper.prepare filters the configs. A reward request over the prepared list
 * reports no-fill for its last config once the main looper runs. A third test checks that consent
 * is answered before requestConsent returns when ads can already be requested.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import consent.ConsentHelper;

@RunWith(RobolectricTestRunner.class)
public class RewardAdRequestTest {

    /**
     * Builds a config from link numbers through the same mapper, so a mapping change shows up in
     * every config.
     */
    private static AdvertiseHelper.AdConfig config(int sdk, int type, String key) {
        AdConfigItem config = new AdConfigItem(0);
        config.sdkType = AdTypeMapper.toSdk(sdk);
        config.adType = AdTypeMapper.toAdType(type);
        config.adKey = key;
        return config;
    }

    @Test
    public void linkNumbersNameTheSdkAndFormatAndAnUnknownOneIsRefused() {
        // 1 gives ADMOB, 101 gives SDK_101 and 4 gives REWARDED_VIDEO; 7 maps to nothing and must
        // throw IllegalArgumentException.
        assertEquals(AdSdkType.ADMOB, AdTypeMapper.toSdk(1));
        assertEquals(AdSdkType.SDK_101, AdTypeMapper.toSdk(101));
        assertEquals(AdType.REWARDED_VIDEO, AdTypeMapper.toAdType(4));
        try {
            AdTypeMapper.toSdk(7);
            throw new AssertionError("sdk 7 names no SDK");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void aRewardRequestThatNoSdkFillsEndsInNoFillAfterItsLastConfig() {
        AdvertiseHelper.AdConfig keyless = config(1, 4, "");
        // Three configs go in and two come out: the one with an empty key is dropped and the order
        // is kept, so b is second.
        List<AdvertiseHelper.AdConfig> configs = AdvertiseHelper.prepare(
                Arrays.asList(config(1, 4, "a"), keyless, config(3, 4, "b")));
        assertEquals(2, configs.size());
        assertEquals("b", configs.get(1).adKey);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init comes before the request, and the factory must not be downgraded after it.
        AdvertiseHelper.init(activity);
        assertTrue(!AdvertiseFactory.isDowngraded());
        final List<AdError> errors = new ArrayList<>();
        AdvertiseHelper.request(activity, configs, new Bundle(), new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                errors.add(adError);
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                throw new AssertionError("the stand-in SDK never fills");
            }
        }, null);
        // The request answers on the main looper, so idling delivers its single no-fill, which
        // names b, the last config.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
        assertEquals(AdError.CODE_NO_FILL, errors.get(0).code);
        assertEquals("b", ((AdError2) errors.get(0)).adId);
    }

    @Test
    public void whereNoConsentIsNeededAdsMayBeRequestedAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(AdConsent.canRequestAds());
        // A one-element array lets the callback write a result the test can read after the call.
        final boolean[] answer = new boolean[1];
        ConsentHelper.instance.requestConsent(activity, null, new ConsentHelper.ConsentCallback() {
            @Override
            public void onResult(boolean canRequestAds, long timeUse) {
                answer[0] = canRequestAds;
            }
        });
        // Read straight after the call, so the answer must come before requestConsent returns.
        assertTrue(answer[0]);
    }
}
