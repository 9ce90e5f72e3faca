/*
 * Exercises the search page against the local back end, reading the page through its visible
 * texts, and checks the reading-history list built from shelf records. Search results arrive
 * asynchronously, so each check waits for an expected text before asserting that others are
 * absent.
 */
package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tormelin.AppSettings;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.favorite.FavoritesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.data.dao.ShelfDao;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Inserts a shelf record in the root class, with the name used as both id and file name;
     * readTime decides the history order.
     */
    private static void store(String name, long readTime) {
        BookShelfItem item = new BookShelfItem();
        item.bookId = name;
        item.fileName = name;
        item.bookClass = AppSettings.rootBookClass;
        item.readTime = readTime;
        ShelfDao.getInstance().insert(item);
    }

    /** The texts of the page's visible views, one string. */
    static String texts(View view) {
        // Walks the tree depth-first, parents before children, joining each visible TextView's
        // text with '|'; hidden text is left out, but a hidden group's children are still visited.
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void searchListsTheBackEndsBooksThatMatchTheWordsTyped() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View page = search.findViewById(android.R.id.content);
        EditText input = search.findViewById(R.id.search_input);

        // The query mixes case and holds two words; one book is expected to match, and the count
        // message quotes the query as typed.
        input.setText("harbour LIGHT");
        TestBackEnd.runUntil(() -> texts(page).contains("The Harbour Wall"));
        assertTrue(texts(page), texts(page).contains("1 book for \"harbour LIGHT\""));
        assertTrue(!texts(page).contains("Salt and Iron"));

        input.setText("dragons");
        TestBackEnd.runUntil(() -> texts(page).contains("No book matches"));
        assertTrue(!texts(page).contains("The Harbour Wall"));

        // A blank query hides the message at once, with no wait for the back end.
        input.setText("   ");
        assertEquals(View.GONE, search.findViewById(R.id.search_message).getVisibility());
        backEnd.stop();
    }

    @Test
    public void historyListsTheReadBooks() {
        AppSettings.reloadConfig();
        // A readTime of 0 keeps this book out of the history; the other two come newest first,
        // 2000 before 1000.
        store("Night Garden", 0L);
        store("The Garden Wall", 2000L);
        store("Sea", 1000L);
        assertEquals(Arrays.asList("The Garden Wall", "Sea"), FavoritesActivity.readBooks());
    }
}
