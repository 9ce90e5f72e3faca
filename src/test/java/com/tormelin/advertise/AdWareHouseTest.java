/*
 * Tests AdWareHouse as a store of given-back ads. recycle hands an ad back; load serves a stored
 * ad whose unit matches a config, or else reports the last config's no-fill. setActive(false)
 * empties the store and destroys ads that arrive later. Ads come from a NativeAd subclass whose
 * show does nothing, and Result keeps whichever callback arrives. The expiry and size checks read
 * AdLoadResult.EXPIRE_MS and AdWareHouse.MAX_SIZE, so they follow those constants.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.ViewGroup;

import com.tormelin.advertise.view.AdWareHouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdWareHouseTest {

    private static class NativeAd extends AdCallback {
        NativeAd(String unit) {
            // The unit is the key that load matches against a config's adKey; SDK and type are
            // fixed to ADMOB and NATIVE.
            super(AdSdkType.ADMOB, AdType.NATIVE, "app", unit);
        }

        @Override
        public void show(ViewGroup group, Bundle extras, NormalAdvertiseListener<? super AdCallback> listener) {
        }
    }

    /**
     * Both fields stay null until their callback fires, so a null ad means nothing was served.
     */
    private static class Result implements AdvertiseListener<AdCallback> {
        AdError error;
        AdCallback ad;

        @Override
        public void onAdError(AdError adError) {
            error = adError;
        }

        @Override
        public void onAdLoad(AdCallback ad) {
            this.ad = ad;
        }
    }

    private static AdvertiseHelper.AdConfig config(String unit) {
        AdvertiseHelper.AdConfig config = new AdvertiseHelper.AdConfig();
        config.sdkType = AdSdkType.ADMOB;
        config.adType = AdType.NATIVE;
        config.adKey = unit;
        return config;
    }

    @Test
    public void withoutAStoredAdTheLastConfigsNoFillIsTheAnswer() {
        List<AdvertiseHelper.AdConfig> configs = new ArrayList<>();
        configs.add(config("a"));
        configs.add(config("b"));
        Result result = new Result();
        // With an empty store both configs go unfilled, and the single error names b, the last
        // config.
        new AdWareHouse().load(configs, null, result);
        assertNull(result.ad);
        assertEquals(AdError.CODE_NO_FILL, result.error.code);
        assertEquals("b", ((AdError2) result.error).adId);
    }

    @Test
    public void aGivenBackAdServesTheNextLoadOfItsUnitOnly() {
        AdWareHouse house = new AdWareHouse();
        NativeAd ad = new NativeAd("a");
        house.recycle(ad);
        Result other = new Result();
        // Unit b does not match the stored a, so nothing is served and a stays stored for the next
        // load.
        house.load(Collections.singletonList(config("b")), null, other);
        assertNull(other.ad);
        Result same = new Result();
        house.load(Collections.singletonList(config("a")), null, same);
        assertSame(ad, same.ad);
        // Serving an ad removes it from the store.
        assertTrue(house.ads.isEmpty());
    }

    @Test
    public void expiredAdsAreDestroyedAndTheStoreKeepsFive() {
        AdWareHouse house = new AdWareHouse();
        NativeAd old = new NativeAd("a");
        // Moving createTime back by one more than EXPIRE_MS makes the ad expired on arrival, so
        // recycle destroys it instead of keeping it.
        old.createTime -= AdLoadResult.EXPIRE_MS + 1;
        house.recycle(old);
        assertTrue(old.destroyed);
        NativeAd first = new NativeAd("a");
        house.recycle(first);
        // first plus MAX_SIZE more makes MAX_SIZE + 1 ads (six if MAX_SIZE is five); the store
        // keeps MAX_SIZE and destroys first, the oldest.
        for (int i = 0; i < AdWareHouse.MAX_SIZE; i++) {
            house.recycle(new NativeAd("a"));
        }
        assertEquals(AdWareHouse.MAX_SIZE, house.ads.size());
        assertTrue(first.destroyed);
    }

    @Test
    public void aClosedStoreDestroysWhatItHeldAndWhatComesBack() {
        AdWareHouse house = new AdWareHouse();
        NativeAd held = new NativeAd("a");
        house.recycle(held);
        house.setActive(false);
        assertTrue(held.destroyed);
        assertTrue(house.ads.isEmpty());
        NativeAd late = new NativeAd("a");
        house.recycle(late);
        assertTrue(late.destroyed);
        house.setActive(true);
        NativeAd kept = new NativeAd("a");
        house.recycle(kept);
        // Reactivating restores storing, so the next given-back ad is kept rather than destroyed.
        assertSame(kept, house.ads.getFirst());
    }
}
