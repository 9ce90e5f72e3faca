package app.tracking;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExecutorProviderTest {
    @Test
    public void newestLiveScreenIsCurrent() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
        ExecutorProvider.attach(home);
        ExecutorProvider.attach(reader);
        assertSame(reader, ExecutorProvider.current());

        reader.finish();
        assertSame(home, ExecutorProvider.get());

        ExecutorProvider.detach(reader);
        ExecutorProvider.detach(home);
        // Screens of earlier tests may still be alive: the start attaches every screen it sees.
        assertNotSame(home, ExecutorProvider.current());
        assertNotSame(reader, ExecutorProvider.current());
    }
}
