/*
 * Inflates the chapter ad slot and the native ad layout through their view bindings and checks
 * that the ad container and star-rating views are present, so dropping either id fails here.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import com.tormelin.databinding.LayoutChapterAdvertiseBinding;
import com.tormelin.databinding.LayoutReadNativeAdBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSlotLayoutTest {
    @Test
    public void theReaderAdSlotAndItsNativeAdViewBind() {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        assertNotNull(LayoutChapterAdvertiseBinding.inflate(inflater).adContainer);
        assertNotNull(LayoutReadNativeAdBinding.inflate(inflater).adStarRating);
    }
}
