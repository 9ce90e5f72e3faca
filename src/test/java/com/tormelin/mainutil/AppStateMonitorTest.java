/*
 * Checks that AppStateMonitor tells registered listeners only when the app's started screens go
 * from none to some or back. In this test, the first start gives true, the second start and first
 * stop give nothing, and the last stop gives false. After unregister, a listener hears nothing
 * more. Each test first resets the monitor's static state by reflection, so it hooks the new test
 * Application.
 */
package com.tormelin.mainutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppStateMonitorTest {
    /**
     * The monitor hooks the app's lifecycle once per process; each test has its own app, so it is
     * hooked anew here, with no screens of earlier tests counted.
     */
    @Before
    public void hookTheMonitorOnThisApp() throws Exception {
        // The field names hooked and started are read by reflection, so renaming them in
        // AppStateMonitor breaks this setup.
        Field hooked = AppStateMonitor.class.getDeclaredField("hooked");
        hooked.setAccessible(true);
        hooked.set(null, false);
        Field started = AppStateMonitor.class.getDeclaredField("started");
        started.setAccessible(true);
        ((Set<?>) started.get(null)).clear();
    }

    @Test
    public void listenersHearTheAppLeaveAndComeBackOnlyWhenItsLastScreenStops() {
        final List<Boolean> heard = new ArrayList<>();
        AppStateMonitor.Listener listener = new AppStateMonitor.Listener() {
            @Override
            public void onAppStateChanged(boolean foreground) {
                heard.add(foreground);
            }
        };
        AppStateMonitor.register(listener);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).create().start();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(AppStateMonitor.isForeground());
        first.stop();
        // The one event so far is the true from the first start. Stopping one of two started
        // screens leaves the app in the foreground.
        assertEquals(1, heard.size());
        second.stop();
        assertFalse(AppStateMonitor.isForeground());
        assertEquals(2, heard.size());
        assertTrue(heard.get(0));
        assertFalse(heard.get(1));

        AppStateMonitor.unregister(listener);
        // Coming back to the foreground after unregister adds no third event.
        second.start();
        assertEquals(2, heard.size());
        first.destroy();
        // Both screens end destroyed so no started screen carries into another test.
        second.stop().destroy();
    }
}
