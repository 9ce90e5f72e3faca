/*
 * Checks the app's start chain: once the main looper runs, the pull-to-refresh header and footer
 * labels must equal the app's string resources, and the ad start on the shared executor must set
 * AppInitializer.initialized. The second test resets those static flags and drives
 * AppInitializer.showAdWithRetry by advancing looper time. It checks how the retry count grows
 * while initialization is pending and that the show ends in one failure once it is done. The tests
 * share static state across the run, so each clears it before use.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.net.utils.ExecutorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {
    @Test
    public void startSetsRefreshTextsAndStartsTheAds() throws Exception {
        // Idling runs the start steps posted to the main looper; the library's static label fields
        // are only assigned once they have run.
        shadowOf(Looper.getMainLooper()).idle();
        ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.tag_scroll_down), ClassicsHeader.REFRESH_HEADER_PULLING);
        assertEquals(app.getString(R.string.tag_scroll_last_update), ClassicsHeader.REFRESH_HEADER_UPDATE);
        assertEquals(app.getString(R.string.footer_load_nothing), ClassicsFooter.REFRESH_FOOTER_NOTHING);
        // The ad start runs off the main thread, so the flag is read only after the wait.
        awaitAdsInit();
        assertTrue(AppInitializer.initialized);
    }

    /**
     * The ads start on the shared executor; earlier tests' starts may still be queued there too.
     */
    private static void awaitAdsInit() throws InterruptedException {
        // Polls at most 100 times at 20 ms, about 2 s in all. It stops early only when the flag is
        // set and the executor has no running or queued task. A timeout does not fail here; the
        // caller's assert reports it.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires the shared executor to be a ThreadPoolExecutor; any other type throws
        // ClassCastException.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        for (int i = 0; i < 100 && (!AppInitializer.initialized || executor.getActiveCount() > 0
                || !executor.getQueue().isEmpty()); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void adWaitsForTheInitInHalfSecondSteps() throws Exception {
        // Each Application runs its own start; wait for this one's, not an earlier test's.
        AppInitializer.initialized = false;
        awaitAdsInit();
        // After this app's start has set the flag, it and the count are cleared again so
        // showAdWithRetry sees a pending start and counts from zero.
        AppInitializer.initialized = false;
        AppInitializer.retryCount = 0;
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> failures = new ArrayList<>();
        // No failure may be reported at the call itself while initialization is pending.
        AppInitializer.showAdWithRetry(activity, (code, message) -> failures.add(message));
        assertTrue(failures.isEmpty());
        // With initialization still false, 500 ms of looper time must leave the retry count at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, AppInitializer.retryCount);
        // Once the flag is set, the next step shows instead of retrying, so the count stays at 2.
        AppInitializer.initialized = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No ad service fills here, so the show ends in a failure.
        assertEquals(1, failures.size());
        assertEquals(2, AppInitializer.retryCount);
    }
}
