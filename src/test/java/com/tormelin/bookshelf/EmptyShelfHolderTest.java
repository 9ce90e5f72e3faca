/*
 * Inflates the shelf layout and wraps its empty view in an EmptyShelfHolder. It checks that an
 * empty list shows the empty state and that two back-to-back clicks on the new-book button reach
 * the listener only once. It also checks that a one-item list hides the empty state.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tormelin.databinding.ShelfBookLayoutBinding;
import com.tormelin.databinding.ShelfLayoutBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EmptyShelfHolderTest {
    @Test
    public void anEmptyShelfShowsItsEmptyState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShelfLayoutBinding binding = ShelfLayoutBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());
        // Also checks that the book cell layout's binding exposes stateIcon inside downloadLayout.
        // The inflated cell itself is then dropped.
        assertNotNull(ShelfBookLayoutBinding.inflate(activity.getLayoutInflater()).downloadLayout.stateIcon);
        // A one-element array lets the anonymous listener count calls.
        final int[] newBook = {0};
        EmptyShelfHolder holder = new EmptyShelfHolder(binding.emptyView, new EmptyShelfHolder.OnEmptyActionListener() {
            @Override
            public void onGotoNewBook() {
                newBook[0]++;
            }

            @Override
            public void onGotoLocal() {
            }
        });

        holder.setData(new ArrayList<BookShelfItem>());
        assertTrue(holder.isShowing());
        holder.newBookButton.performClick();
        // A second click at once is taken for the same one.
        holder.newBookButton.performClick();
        // Two clicks with no time between them count as one, so the listener fires once.
        assertEquals(1, newBook[0]);

        // Any single item, even a blank BookShelfItem, is enough to hide the empty state.
        holder.setData(Collections.singletonList(new BookShelfItem()));
        assertFalse(holder.isShowing());
    }
}
