/*
 * Checks, under Robolectric so the app's resources load, that ResourceUtils2.getIntArray turns the
 * home-tab array resource into the four tab view ids, in their declared order.
 */
package resources;

import static org.junit.Assert.assertArrayEquals;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceUtils2Test {
    @Test
    public void theHomeTabsAreReadAsTheirIds() {
        assertArrayEquals(new int[]{R.id.changdu_tab_book_shelf, R.id.changdu_tab_book_store,
                        R.id.changdu_tab_welfare, R.id.changdu_tab_personal},
                ResourceUtils2.getIntArray(R.array.changdu_tabs_ids));
    }
}
