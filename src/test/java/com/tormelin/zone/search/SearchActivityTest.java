package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;

import com.tormelin.AppSettings;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.favorite.FavoritesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import app.data.dao.ShelfDao;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private static void store(String name, long readTime) {
        BookShelfItem item = new BookShelfItem();
        item.bookId = name;
        item.fileName = name;
        item.bookClass = AppSettings.rootBookClass;
        item.readTime = readTime;
        ShelfDao.getInstance().insert(item);
    }

    @Test
    public void searchFindsShelfBooksByNameAndHistoryListsTheReadOnes() {
        AppSettings.reloadConfig();
        store("Night Garden", 0L);
        store("The Garden Wall", 2000L);
        store("Sea", 1000L);

        assertEquals(Arrays.asList("The Garden Wall", "Night Garden"), SearchActivity.findBooks(" garden"));
        assertEquals(Collections.emptyList(), SearchActivity.findBooks("  "));
        assertEquals(Arrays.asList("The Garden Wall", "Sea"), FavoritesActivity.readBooks());
    }
}
