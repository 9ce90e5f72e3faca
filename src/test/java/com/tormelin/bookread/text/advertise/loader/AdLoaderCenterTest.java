/*
 * Checks that AdLoaderCenter.cancel clears AdvertiseConfig's static loadListener only when the
 * listener passed is the one currently held. A screen that is gone then cannot drop the listener
 * of a newer screen.
 */
package com.tormelin.bookread.text.advertise.loader;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tormelin.bookread.text.advertise.config.AdLoadListener;
import com.tormelin.bookread.text.advertise.config.AdResult;
import com.tormelin.bookread.text.advertise.config.AdvertiseConfig;

import org.junit.Test;

public class AdLoaderCenterTest {
    /**
     * A no-op AdLoadRequest, used as an AdLoadListener so that each instance is a distinct
     * identity to compare.
     */
    static class Listener implements AdLoadRequest {
        @Override
        public void onLoaded(AdResult adData) {
        }

        @Override
        public void onFailed(AdResult adData) {
        }
    }

    @Test
    public void aGoneScreenTakesBackOnlyItsOwnListener() {
        AdLoadListener older = new Listener();
        AdLoadListener newer = new Listener();
        AdvertiseConfig.setLoadListener(older);
        // The second set replaces the first, so only newer is held.
        AdvertiseConfig.setLoadListener(newer);

        // older is no longer held, so this cancel must leave newer in place.
        AdLoaderCenter.cancel(older);
        assertSame(newer, AdvertiseConfig.loadListener);

        // Cancelling the listener that is held clears the field to null.
        AdLoaderCenter.cancel(newer);
        assertNull(AdvertiseConfig.loadListener);
    }
}
