/*
 * Checks that DeskReadTracker holds one bound activity. Unbinding a different activity leaves it
 * in place. Once the bound activity is finishing, current reports null, and a later unbind of it
 * changes nothing.
 */
package com.tormelin.desk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeskReadTrackerTest {
    @Test
    public void onlyTheBoundReaderUnbindsAndAFinishingOneCountsAsGone() {
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DeskReadTracker.INSTANCE.bind(reader);

        DeskReadTracker.INSTANCE.unbind(other);
        assertSame(reader, DeskReadTracker.INSTANCE.current());

        // current returns null as soon as the bound activity is finishing, before any unbind call.
        reader.finish();
        assertNull(DeskReadTracker.INSTANCE.current());
        DeskReadTracker.INSTANCE.unbind(reader);
        assertNull(DeskReadTracker.INSTANCE.current());
    }
}
