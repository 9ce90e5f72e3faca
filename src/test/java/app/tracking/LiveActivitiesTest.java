/*
 * Checks that LiveActivities reports the most recently attached activity as current and falls back
 * to an earlier one once that activity finishes.
 */
package app.tracking;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveActivitiesTest {
    @Test
    public void newestLiveScreenIsCurrent() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        LiveActivities.attach(home);
        LiveActivities.attach(reader);
        assertSame(reader, LiveActivities.current());

        reader.finish();
        // A finished activity no longer counts, so get() returns home even though reader was
        // attached later.
        assertSame(home, LiveActivities.get());

        // Once both are detached, neither may come back as current.
        LiveActivities.detach(reader);
        LiveActivities.detach(home);
        // Screens of earlier tests may still be alive: the start attaches every screen it sees.
        assertNotSame(home, LiveActivities.current());
        assertNotSame(reader, LiveActivities.current());
    }
}
