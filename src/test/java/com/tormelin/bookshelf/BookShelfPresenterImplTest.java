/*
 * Drives the shelf presenter against the stored shelf through a recording view. The view keeps the
 * last list it was shown and whether a delete confirmation was asked for. settle pumps the main
 * looper until the shared background executor is idle, so loads and deletes land before each
 * assertion. The test loads an empty shelf, inserts one book through the DAO and reloads. It then
 * selects the book from its item menu, deletes it and presses back.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.tormelin.AppSettings;
import com.tormelin.netprotocol.response.Response_3525;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import app.data.dao.ShelfDao;
import com.tormelin.net.utils.ExecutorHolder;
import shelfmvp.BookShelfPresenter;
import shelfmvp.BookShelfView;

@RunWith(RobolectricTestRunner.class)
public class BookShelfPresenterImplTest {
    /**
     * Only onShelfLoaded and onDeleteRequested record anything. Every other callback does nothing,
     * and getContext hands back the Robolectric application.
     */
    static class ShelfScreen implements BookShelfView {
        List<BookShelfItem> shown = new ArrayList<>();
        boolean deleteAsked;

        @Override public void onShelfLoaded(List<BookShelfItem> items, List<BookShelfItem> selected, String groupKey, boolean edit) {
            // Copying means later changes to the presenter's own list cannot alter what the test
            // asserts on.
            shown = new ArrayList<>(items);
        }
        @Override public void onShelfItemsLoaded(List<BookShelfItem> items, String keyword) {}
        @Override public void onDataChanged() {}
        @Override public void onGroupChanged(String keyword) {}
        @Override public void onItemChanged(BookShelfItem item) {}
        @Override public void onShelfMessage(String message) {}
        @Override public void onClearBadBook(BookShelfItem item) {}
        @Override public void onResponseHeader(Response_3525 response) {}
        @Override public void onPullRefresh() {}
        @Override public void onLoginChanged() {}
        @Override public void onIdle() {}
        @Override public void onError() {}
        @Override public void onEditStateChanged(BookShelfPresenter.EditState state) {}
        @Override public void onOpenUrl(String url) {}
        @Override public void onDeleteRequested(List<BookShelfItem> items) { deleteAsked = true; }
        @Override public void onGotoLocal() {}
        @Override public void onGotoNewBook() {}
        @Override public void onShowBookStore() {}
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void handleNdAction(String actionString) {}
        @Override public void showMessageById(int id) {}
        @Override public void showLoading() {}
        @Override public void showMessage(String message) {}
    }

    /**
     * Runs the main thread's work until the store's work in the background is done.
     */
    private static void settle() throws Exception {
        // The cast needs ExecutorHolder to return a ThreadPoolExecutor; otherwise it throws
        // ClassCastException before any waiting happens.
        ThreadPoolExecutor executor = (ThreadPoolExecutor) ExecutorHolder.getExecutor();
        // A 30-second cap makes a task that never finishes end the wait instead of hanging the
        // test.
        long end = System.currentTimeMillis() + 30000;
        do {
            // The sleep gives background threads time to run, and idle then delivers the results
            // they posted. Those results can queue more background work, so this repeats until the
            // executor has no active or queued task.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.getActiveCount() + executor.getQueue().size() > 0 && System.currentTimeMillis() < end);
        // One last idle delivers whatever the final background task posted to the main thread
        // after the loop saw the executor go quiet.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheStoredBooksAndDeletesTheSelected() throws Exception {
        ShelfScreen screen = new ShelfScreen();
        BookShelfPresenterImpl presenter = new BookShelfPresenterImpl(screen);
        // null stands for no saved instance state, as on a first launch.
        presenter.onCreate(null);
        presenter.reload();
        settle();
        // An empty shelf shows nothing at all, not even the add-book tile that appears once there
        // is a book.
        assertTrue(screen.shown.isEmpty());

        BookShelfItem book = new BookShelfItem();
        book.bookId = "101";
        book.fileName = "First";
        book.bookClass = AppSettings.rootBookClass;
        ShelfDao.getInstance().insert(book);
        presenter.reload();
        settle();
        // One stored book plus the trailing add-book tile.
        assertEquals(2, screen.shown.size());
        assertEquals("101", screen.shown.get(0).bookId);
        // dataManager is reached directly as a field, since the test shares the presenter's
        // package.
        assertTrue(presenter.dataManager.isLastAddBook(screen.shown.get(1)));

        // Opening the item menu on the book is what makes it the selection that requestDelete and
        // deleteSelected act on.
        presenter.showItemMenu(screen.shown.get(0));
        presenter.requestDelete();
        assertTrue(screen.deleteAsked);
        // An array lets the anonymous callback write the result. It starts as true, so the false
        // check below also proves onComplete ran.
        final boolean[] left = {true};
        presenter.deleteSelected(false, false, new BookShelfPresenter.DeleteCallback() {
            @Override public void onComplete(boolean booksLeft, boolean someFailed) { left[0] = booksLeft; }
            @Override public void onSuccess() {}
            @Override public void onFail() {}
        });
        settle();
        // booksLeft comes back false because the only book was the one deleted.
        assertFalse(left[0]);
        assertTrue(ShelfDao.getInstance().getByBookId("101").isEmpty());
        // Back is consumed (true) while leaving the delete state, and the view is then shown an
        // empty list.
        assertTrue(presenter.onBackPressed());
        assertTrue(screen.shown.isEmpty());
    }
}
