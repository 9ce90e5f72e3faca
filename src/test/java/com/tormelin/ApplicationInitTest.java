package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.tormelin.net.utils.ExecutorHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class ApplicationInitTest {
    @Test
    public void startRunsInitOnceFromTheManifestsApplication() throws Exception {
        ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();
        assertSame(app, ApplicationInit.appContext);
        assertEquals("com.tormelin", ApplicationInit.packageName);

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ApplicationInit.launchCount);
        assertTrue(ThreadPoolConfigurer.threadPoolConfigured);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        assertEquals(40, executor.getMaximumPoolSize());
        assertEquals("google", ApplicationInit.getChannel());

        // An activity's call after the start runs nothing twice.
        ApplicationInit.ensureInit(app, true);
        assertEquals(1, ApplicationInit.launchCount);
        assertEquals(ApplicationInit.getInstallId(), ApplicationInit.getInstallId());
    }
}
