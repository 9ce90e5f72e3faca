/*
 * Checks ActivityNavigator's UI posting. Work posted with postToUi is dropped if its activity has
 * finished by the time the main looper runs it. cancelTag removes work still pending, and runOnUi
 * and runOnIdle work given afterwards still runs, in that order.
 */
package threading;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {
    @Test
    public void workForAGoneScreenOrACancelledTagIsDropped() {
        List<String> ran = new ArrayList<>();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();

        ActivityNavigator.postToUi(home, () -> ran.add("home"));
        ActivityNavigator.postToUi(other, () -> ran.add("other"));
        other.finish();
        // Nothing has run before the looper is idled; by then "other" has finished, so only home's
        // work runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("home"), ran);

        // The "cancelled" work is posted for a live screen, so only cancelTag keeps it from
        // running.
        ActivityNavigator.postToUi(home, () -> ran.add("cancelled"));
        ActivityNavigator.cancelTag("");
        ActivityNavigator.runOnUi(home, () -> ran.add("now"));
        ActivityNavigator.runOnIdle(() -> ran.add("idle"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("home", "now", "idle"), ran);
    }
}
