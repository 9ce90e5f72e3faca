/*
 * Checks that ActivityUtils finds the activity behind a view through nested context wrappers, and
 * falls back to the view's own context when no activity exists.
 */
package com.tormelin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    @Test
    public void activityIsFoundThroughWrappedContexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two theme wrappers surround the activity, so the lookup has to unwrap base contexts more
        // than once.
        View view = new View(new ContextThemeWrapper(new ContextThemeWrapper(activity, 0), 0));
        assertSame(activity, ActivityUtils.getActivity(view));
        assertSame(activity, ActivityUtils.getContext(view));

        View detached = new View(RuntimeEnvironment.getApplication());
        // A view made from the Application has no activity, so fromView gives null while
        // getContext returns the Application.
        assertNull(ActivityUtils.fromView(detached));
        assertSame(RuntimeEnvironment.getApplication(), ActivityUtils.getContext(detached));
    }
}
