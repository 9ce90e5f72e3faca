/*
 * Checks that BookShelfUtils.refresh notifies listeners registered with
 * ShelfRefreshManager.INSTANCE, and stops once they are removed.
 */
package refresh;

import static org.junit.Assert.assertEquals;

import com.tormelin.bookshelf.BookShelfUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfRefreshManagerTest {
    @Test
    public void shelfChangeNewsReachesListenersUntilRemoved() {
        int[] heard = {0};
        ShelfRefreshListener listener = () -> heard[0]++;
        ShelfRefreshManager.INSTANCE.addListener(listener);
        // Adding the same listener twice still gives one call per refresh.
        ShelfRefreshManager.INSTANCE.addListener(listener);
        BookShelfUtils.refresh();
        assertEquals(1, heard[0]);
        ShelfRefreshManager.INSTANCE.removeListener(listener);
        // After removal, a refresh no longer reaches the listener.
        BookShelfUtils.refresh();
        assertEquals(1, heard[0]);
    }
}
