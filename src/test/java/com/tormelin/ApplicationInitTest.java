/*
 * Checks the application start under Robolectric. The manifest's ApplicationInit becomes the app
 * context, its init has run once after the main looper idles, and the shared executor is
 * configured. The second test builds screens to check the screen watching that the start sets up.
 * A new home screen resets the store tab position. Destroying the home screen forgets the recorded
 * recommendations, while destroying the launch gate does not.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tormelin.common.guide.Guide2Activity;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.home.Changdu;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.recommend.RecommendManager;
import com.tormelin.zone.ZoneState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {
    @Test
    public void startRunsInitOnceFromTheManifestsApplication() throws Exception {
        ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationInit.appContext);
        assertEquals("com.tormelin", ApplicationInit.packageName);

        // Drains the looper first so that any start work posted to it has run before the counts
        // are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ApplicationInit.launchCount);
        assertTrue(ThreadPoolConfigurer.threadPoolConfigured);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        // Once the configurer has run, the shared executor allows at most 40 threads.
        assertEquals(40, executor.getMaximumPoolSize());
        assertEquals("google", ApplicationInit.getChannel());

        // An activity's call after the start runs nothing twice.
        ApplicationInit.ensureInit(app, true);
        assertEquals(1, ApplicationInit.launchCount);
        // The install id stays the same across calls.
        assertEquals(ApplicationInit.getInstallId(), ApplicationInit.getInstallId());
    }

    @Test
    public void theStartWatchesEveryScreen() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Applies the host patch from the group tests before any screen is built.
        AbstractActivityGroupTest.allowLocalActivities();
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Records recommendation 1 as shown for page, and the last assertion checks whether that
        // record survives.
        RecommendManager.INSTANCE.markShown(page, "1");
        ZoneState.setStoreTabPosition(2);
        ActivityController<Changdu> home = Robolectric.buildActivity(Changdu.class).setup();
        // A new home screen starts the store's state afresh.
        assertEquals(-1, ZoneState.takeStoreTabPosition());

        // The launch gate's end leaves the recommendations; the home screen's end clears them all.
        ActivityController<Guide2Activity> gate = Robolectric.buildActivity(Guide2Activity.class).create();
        RecommendManager.INSTANCE.markShown(gate.get(), "2");
        gate.destroy();
        // markShown returns false for an id that is already recorded, so the gate's destroy left 2
        // in place.
        assertFalse(RecommendManager.INSTANCE.markShown(gate.get(), "2"));
        home.destroy();
        // A true result shows that 1 was forgotten, unlike 2 above.
        assertTrue(RecommendManager.INSTANCE.markShown(page, "1"));
    }
}
