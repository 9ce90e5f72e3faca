package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.AppSettings;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.mvp.personal2.Personal2Activity;
import com.tormelin.welfare.WelfareActivity;
import com.tormelin.zone.BookStoreActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.dao.ShelfDao;

@RunWith(RobolectricTestRunner.class)
public class ChangduTest {
    /** The home screens a test launched; each is closed after it, so that its late work finds it gone. */
    private static final List<ActivityController<Changdu>> LAUNCHED = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<Changdu> controller : LAUNCHED) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        LAUNCHED.clear();
    }

    @Before
    public void setUp() throws Exception {
        TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
    }

    /**
     * Lets time pass as on a device: delayed work and the store's background work run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /**
     * Puts a store book on the shelf as the app stores one.
     */
    static void shelve(String bookId, String name) {
        BookShelfItem book = new BookShelfItem();
        book.bookId = bookId;
        book.fileName = name;
        book.bookClass = AppSettings.rootBookClass;
        ShelfDao.getInstance().insert(book);
    }

    static Changdu launch() throws InterruptedException {
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup();
        LAUNCHED.add(controller);
        Changdu home = controller.get();
        settle();
        return home;
    }

    @Test
    public void theShelfTabListsTheStoredBooks() throws Exception {
        shelve("101", "First");

        Changdu home = launch();
        assertTrue(home.getCurrentActivity() instanceof BookShelfActivity);
        RecyclerView list = home.getCurrentActivity().findViewById(R.id.shelf_list);
        // The book, then the add-book tile.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = list.getChildAt(0).findViewById(R.id.book_name);
        assertEquals("First", name.getText().toString());
        // Tapped, the book opens in the reader.
        list.getChildAt(0).performClick();
        Intent read = shadowOf(home.getCurrentActivity()).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("101", read.getStringExtra("bookID"));
    }

    @Test
    public void anEmptyShelfShowsItsEmptyStateAndEachTabItsScreen() throws Exception {
        Changdu home = launch();
        View findBooks = home.getCurrentActivity().findViewById(R.id.goto_newbook);
        assertEquals(View.VISIBLE, findBooks.getVisibility());
        findBooks.performClick();
        settle();
        assertEquals(BookStoreActivity.class, home.getCurrentActivity().getClass());
        shelve("102", "Second");

        RecyclerView tabs = home.findViewById(R.id.tab_recycler);
        Class<?>[] screens = {BookShelfActivity.class, BookStoreActivity.class, WelfareActivity.class,
                Personal2Activity.class};
        // The store is up (Find books); the other tabs in turn, the store again after two others.
        int[] order = {2, 3, 1, 0};
        for (int i : order) {
            tabs.getChildAt(i).findViewById(R.id.tab_click_view).performClick();
            settle();
            assertEquals(screens[i], home.getCurrentActivity().getClass());
        }
        // Back on the shelf, the book shelved meanwhile is listed.
        RecyclerView list = home.getCurrentActivity().findViewById(R.id.shelf_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void twoBackPressesWithinTwoSecondsExitTheApp() throws Exception {
        Changdu home = launch();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        // Past the window (the press's time put back) the next press only shows the tip again.
        home.lastBackPressTime -= 2500;
        ShadowToast.reset();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());

        // Host set-up: the process's end is heard, not done, so that the test run goes on.
        final int[] exit = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit heard");
            }
        });
        try {
            Activity shelf = home.getCurrentActivity();
            home.onBackPressed();
            // The app's pages finish, then the process ends.
            assertTrue(shelf.isFinishing());
            TestBackEnd.runUntil(() -> exit[0] == 0);
            assertEquals(0, exit[0]);
        } finally {
            System.setSecurityManager(before);
        }
    }
}
