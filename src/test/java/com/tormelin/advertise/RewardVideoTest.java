/*
 * Runs a requestadvertise action link through NdActionExecutor twice against a local back end,
 * signed in as a guest. With no fill, it shows the no-ad toast and opens no screen. With a fill
 * prepared for unit-r, it opens AdvertiseAttachActivity, and the back end must record exactly one
 * ad reward for that user. tearDown clears the fills prepared on InterstitialAd so they do not
 * carry into other tests.
 */
package com.tormelin.advertise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account.AccountService;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * advertise=1|4|unit-r uses the AdTypeMapper numbers: 1 is ADMOB and 4 is REWARDED_VIDEO, for
     * unit unit-r.
     */
    private static final String LINK = "ndaction:requestadvertise(advertise=1|4|unit-r&afterViewObtainType=3&bookId=9001&chapterId=c3)";

    @After
    public void tearDown() {
        InterstitialAd.StandIn.clear();
    }

    @Test
    public void withNoFillTheNoAdPathAndWithAFillTheRewardReachesTheBackEndOnce() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        long user = new AccountService().loginAsGuest().data.userId;
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();

        NdActionExecutor.executeNdAction(page, null, LINK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.getString(R.string.advertise_no_ad), ShadowToast.getTextOfLatestToast());
        // No fill means no ad screen is started.
        assertNull(shadowOf(page).getNextStartedActivity());

        // A fill that the test makes: the video shows over its own screen, is watched to its end,
        // and its reward is asked for once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        InterstitialAd.StandIn.fill("unit-r", 1);
        NdActionExecutor.executeNdAction(page, null, LINK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(page).getNextStartedActivity();
        assertEquals(AdvertiseAttachActivity.class.getName(), shown.getComponent().getClassName());
        // Robolectric only records started intents, so the ad screen is built from the recorded
        // intent to run it.
        Robolectric.buildActivity(AdvertiseAttachActivity.class, shown).setup();
        // The reward is sent in the background; the wait ends once the back end has counted one.
        TestBackEnd.runUntil(() -> backEnd.adRewardsOf(user) > 0);
        // Four more seconds give any repeated reward request time to arrive, so the count of 1
        // shows the reward was asked for once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, backEnd.adRewardsOf(user));
    }
}
