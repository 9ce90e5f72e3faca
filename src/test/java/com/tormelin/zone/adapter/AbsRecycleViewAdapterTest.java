/*
 * Checks the base adapter's selection and click handling through the account manage adapter. The
 * selection follows the item, not its position. A pick returns true only for an item that is in
 * the list and not already picked, and reordering the data moves the selected position with the
 * item. New data without the item, or removing the item, clears the selection. A click on a bound
 * row hands the listener a view whose tag under the click-wrap key is that row's item.
 */
package com.tormelin.zone.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.tormelin.R;
import com.tormelin.account.AccountManageAdapter;
import com.tormelin.account.AccountManageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbsRecycleViewAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePickFollowsItsItemAndATapCarriesTheRowItem() {
        AccountManageAdapter adapter = new AccountManageAdapter(context);
        AccountManageData a = new AccountManageData("a", "A", null, false, null);
        AccountManageData b = new AccountManageData("b", "B", null, false, null);
        adapter.setDataArray(Arrays.asList(a, b));

        assertTrue(adapter.setSelectItem(b));
        // A second pick of the same item and a pick of an item not in the list both return false,
        // and b stays selected.
        assertFalse("already picked", adapter.setSelectItem(b));
        assertFalse("not in the list", adapter.setSelectItem(new AccountManageData("c", "C", null, false, null)));
        adapter.setDataArray(Arrays.asList(b, a));
        // After the reorder b sits at index 0, and the selected position has followed it.
        assertEquals(0, adapter.getSelectPosition());
        adapter.setDataArray(Arrays.asList(a));
        // The new data holds only a, so the selection of b is dropped.
        assertTrue(adapter.getSelectItems().isEmpty());

        Object[] tapped = new Object[1];
        adapter.setItemClickListener(v -> tapped[0] = v.getTag(R.id.style_click_wrap_data));
        // A plain FrameLayout parent and view type 0 are enough to create and bind a holder
        // without any RecyclerView.
        AbsRecycleViewHolder<AccountManageData> holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertSame(a, tapped[0]);
    }

    @Test
    public void thePickFollowsItsItemWhenAnItemIsRemoved() {
        AccountManageAdapter adapter = new AccountManageAdapter(context);
        AccountManageData a = new AccountManageData("a", "A", null, false, null);
        AccountManageData b = new AccountManageData("b", "B", null, false, null);
        adapter.setDataArray(Arrays.asList(a, b));
        adapter.setSelectItem(b);

        // Removing another item keeps b selected, even though its index moves from 1 to 0.
        adapter.removeItem(a);
        assertTrue(adapter.isSelected(b));
        adapter.removeItem(b);
        assertTrue(adapter.getSelectItems().isEmpty());
    }
}
