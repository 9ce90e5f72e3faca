/*
 * Checks that MyProcessLifeObserver reports the foreground while at least one activity it has seen
 * start or resume has not stopped.
 */
package com.tormelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyProcessLifeObserverTest {
    @Test
    public void foregroundWhileAnyActivityIsStarted() {
        // The activities are built but not set up, so only the observer calls below drive its
        // state.
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        MyProcessLifeObserver observer = new MyProcessLifeObserver();
        assertFalse(observer.isForeground());
        observer.onActivityStarted(first);
        observer.onActivityStarted(second);
        observer.onActivityStopped(first);
        // One started activity remains, so stopping first alone does not end the foreground.
        assertTrue(observer.isForeground());
        observer.onActivityStopped(second);
        assertFalse(observer.isForeground());
        // Seen first at its resume, as when the observer is registered late.
        observer.onActivityResumed(first);
        // A resume counts in the same way as a start.
        assertTrue(observer.isForeground());
    }
}
