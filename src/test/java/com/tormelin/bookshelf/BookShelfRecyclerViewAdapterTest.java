/*
 * Lays out a real three-column grid recycler view inside a Robolectric activity. It feeds the
 * adapter a one-book list taken from the data manager, then checks the bound cell's name, progress
 * text, selection flag and click callback. It then turns on edit mode with that book selected,
 * lays out again and checks that the flag shows as selected.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfRecyclerViewAdapterTest {
    @Test
    public void showsABookCellPerBookAndSelectsInEditMode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookShelfRecyclerView list = new BookShelfRecyclerView(activity);
        list.setLayoutManager(new GridLayoutManager(activity, 3));
        BookShelfRecyclerViewAdapter adapter = new BookShelfRecyclerViewAdapter(activity, new BookShelfActivity.LayoutMetrics(activity));
        final List<BookShelfItem> clicked = new ArrayList<>();
        // The listener only records the item it is handed, so the click check can compare
        // instances.
        adapter.setAdapterListener((v, item) -> clicked.add(item));
        list.setAdapter(adapter);
        activity.setContentView(list);

        BookShelfItem book = new BookShelfItem();
        book._id = 1;
        book.bookId = "101";
        book.fileName = "First";
        book.lastReadChapterIndex = 2;
        book.chapterNum = 10;
        BookShelfDataManager manager = new BookShelfDataManager();
        List<BookShelfItem> books = new ArrayList<>();
        books.add(book);
        manager.setShelfItems(books);
        // refreshNow appends the add-book tile, so the adapter gets two entries and the grid gets
        // two children.
        manager.refreshNow();
        adapter.setNewData(manager.getShelfItems());
        adapter.notifyDataSetChanged();
        // Measuring and laying out by hand at 1080 by 1920 makes the recycler view create and bind
        // its children before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        assertEquals(2, list.getChildCount());
        View cell = list.getChildAt(0);
        assertEquals("First", ((TextView) cell.findViewById(R.id.book_name)).getText().toString());
        // The progress text is lastReadChapterIndex plus one over chapterNum: index 2 of 10
        // chapters shows "3/10", so the index counts from zero.
        assertEquals("3/10", ((TextView) cell.findViewById(R.id.read_progress)).getText().toString());
        // Outside edit mode the selection flag is hidden entirely, not just unselected.
        assertEquals(View.GONE, cell.findViewById(R.id.select_flag).getVisibility());
        cell.performClick();
        assertSame(book, clicked.get(0));

        adapter.setEdit(true);
        // A copy of the book list becomes the selection, so the one book is marked as selected.
        adapter.setSelectItems(new ArrayList<>(books));
        adapter.notifyDataSetChanged();
        // After notifyDataSetChanged the cells rebind only on the next layout pass, so measure and
        // layout run again before the flag is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View flag = list.getChildAt(0).findViewById(R.id.select_flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertEquals(true, flag.isSelected());
    }
}
