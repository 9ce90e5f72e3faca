/*
 * Checks that the home screen's recommendation helper offers, as a toast, the shelf book read most
 * recently, offers it at most once per screen, and forgets the book on release.
 */
package com.tormelin.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Looper;

import com.tormelin.AppSettings;
import com.tormelin.bookshelf.BookShelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import app.data.dao.ShelfDao;

@RunWith(RobolectricTestRunner.class)
public class RecommendBookDataHelperTest {
    @Test
    public void theHomeOffersTheBookReadLastOncePerScreen() throws Exception {
        // Loads the config so AppSettings.rootBookClass has a value before the shelf items below
        // use it.
        AppSettings.reloadConfig();
        for (String name : new String[]{"Sea", "Night Garden"}) {
            BookShelfItem item = new BookShelfItem();
            item.bookId = name;
            item.fileName = name;
            item.bookClass = AppSettings.rootBookClass;
            // readTime is the name's length, so "Night Garden" (12) counts as read after "Sea" (3)
            // and is the one offered.
            item.readTime = name.length();
            ShelfDao.getInstance().insert(item);
        }
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        RecommendBookDataHelper.INSTANCE.load(home);
        // Waits for this toast: work that an earlier test left running may show one of its own.
        for (int i = 0; i < 100 && !"Read on: Night Garden".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
            // At most 100 rounds of 20 ms, about 2 s, idling the main looper after each sleep.
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Read on: Night Garden", ShadowToast.getTextOfLatestToast());

        int shown = ShadowToast.shownToastCount();
        RecommendBookDataHelper.INSTANCE.check(home);
        // A check on the same screen adds no toast.
        assertEquals(shown, ShadowToast.shownToastCount());

        RecommendBookDataHelper.INSTANCE.release();
        assertNull(RecommendBookDataHelper.INSTANCE.getBook());
    }
}
