/*
 * Drives the shelf screen between the view, the data manager and the store. reload shows any
 * cached list of the open folder at once, then reads the folder from ShelfDao on the shared
 * executor and posts the fresh list back to the main thread, dropping it if the folder changed
 * meanwhile. Store writes for read time, moves, deletions and missing files run on the executor,
 * and their results come back through a main-looper handler before the list is shown again. Only
 * items with a positive _id count as stored books, so ads and the add-book tile are left out of
 * selections and edits.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.AppSettings;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ReadLauncher;
import com.tormelin.net.utils.ExecutorHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.dao.ShelfDao;
import book.BookIdUtils;
import epub.EpubOpener;
import shelfmvp.BookShelfPresenter;
import shelfmvp.BookShelfView;

/**
 * Reads the books of the open folder from the store (ShelfDao) off the main thread, hands them
 * to the data manager, and shows the manager's list; edits (select, move, delete) are written to
 * the store first and then shown.
 */
public class BookShelfPresenterImpl implements BookShelfPresenter {
    private final BookShelfView view;
    /**
     * Posts background results to the main looper, where the data manager and the view are used.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the shown list, the open folder, the edit mode and the selection that every method
     * here reads.
     */
    public final BookShelfDataManager dataManager = new BookShelfDataManager();

    public BookShelfPresenterImpl(BookShelfView view) {
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shelf opens at its top folder.
        dataManager.selectBook(null);
    }

    @Override
    public void onContentChanged() {
        // The screen asks for the books (reload) once its layout is bound.
    }

    @Override
    public void onDestroy() {
        dataManager.onDestroy();
    }

    @Override
    public void reload() {
        final String bookClass = dataManager.getSubBookClass();
        // A cached list shows at once so opening a folder doesn't wait on the store; the store
        // read below replaces it.
        List<BookShelfItem> cached = ShelfCache.get(bookClass);
        if (cached != null) {
            show(cached);
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<BookShelfItem> books = ShelfDao.getInstance().getByClass(bookClass);
                // The fresh list is cached for the next visit to this folder.
                ShelfCache.put(bookClass, books);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A folder changed in the meantime has its own load under way.
                        if (TextUtils.equals(bookClass, dataManager.getSubBookClass())) {
                            show(books);
                        }
                    }
                });
            }
        });
    }

    private void show(List<BookShelfItem> books) {
        // The manager takes the books and is refreshed before the view is handed its list.
        dataManager.setShelfItems(books);
        dataManager.refreshNow();
        showCurrent();
    }

    private void showCurrent() {
        // The view gets the whole state in one call: items, selection, folder and edit mode.
        view.onShelfLoaded(dataManager.getShelfItems(), dataManager.getSelectedItems(),
                dataManager.getSubBookClass(), dataManager.isEditMode());
    }

    /**
     * The books of the list, without the ads and the add-book tile.
     */
    private List<BookShelfItem> storedBooks() {
        ArrayList<BookShelfItem> books = new ArrayList<>();
        for (BookShelfItem item : dataManager.getShelfItems()) {
            // Stored rows have a positive id; 0 means unsaved and negatives are the mixed-in
            // entries, so both are left out.
            if (item._id > 0) {
                books.add(item);
            }
        }
        return books;
    }

    private void notifyEditState() {
        // Reports the edit mode, how many are selected and how many stored books there are, e.g. 2
        // of 5.
        view.onEditStateChanged(new EditState(dataManager.isEditMode(),
                dataManager.getSelectedItems().size(), storedBooks().size()));
    }

    @Override
    public void reloadShelf() {
        reload();
    }

    @Override
    public void refreshData() {
        reload();
    }

    @Override
    public void setEditMode(boolean editMode, BookShelfItem item) {
        // The selection is cleared both on entering and leaving editing, so a new edit starts
        // empty except for the pressed book.
        dataManager.clearSelection();
        dataManager.setEditMode(editMode);
        // Only a stored book can start selected; a long press on a tile or ad just opens editing.
        if (editMode && item != null && item._id > 0) {
            dataManager.toggleSelection(item);
        }
        notifyEditState();
        showCurrent();
    }

    @Override
    public void openItem(BookShelfItem item) {
        if (item == null) {
            return;
        }
        if (dataManager.isEditMode()) {
            // In edit mode a tap toggles a stored book's selection and never opens it; other
            // entries ignore the tap.
            if (item._id > 0) {
                dataManager.toggleSelection(item);
                notifyEditState();
                view.onItemChanged(item);
            }
            return;
        }
        if (dataManager.isLastAddBook(item)) {
            view.onShowBookStore();
        } else if (item.isFolder()) {
            // The manager's folder changes before reload, so reload reads the folder just opened.
            dataManager.selectBook(item);
            view.onGroupChanged(dataManager.getSubBookClass());
            reload();
        } else if (item._id > 0) {
            // The shelf lists the last read first.
            item.readTime = System.currentTimeMillis();
            // A final copy lets the background task use the book.
            final BookShelfItem book = item;
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The new read time is written off the main thread while the book opens at
                    // once.
                    ShelfDao.getInstance().update(book);
                }
            });
            view.onItemChanged(item);
            openBook(item);
        }
    }

    /**
     * Opens the book in the reader: a book of the store by its id, a file by its path (an epub
     * through EpubOpener, whose answer the shelf hands on).
     */
    void openBook(BookShelfItem item) {
        // Starting a reader needs an Activity context; without one nothing opens.
        if (!(view.getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        // Store books open by id; local files go by extension, .epub in any letter case through
        // EpubOpener and any other file in the text viewer.
        if (!BookIdUtils.isLocalFile(item.bookId)) {
            new ReadLauncher(activity, null).openBook(item.bookId, false);
        } else if (!TextUtils.isEmpty(item.absolutePath) && item.absolutePath.toLowerCase().endsWith(".epub")) {
            EpubOpener.with(activity).open(new File(item.absolutePath), null);
        } else if (!TextUtils.isEmpty(item.absolutePath)) {
            activity.startActivity(new Intent(activity, TextViewerActivity.class).putExtra("absolutePath", item.absolutePath));
        }
    }

    @Override
    public void showItemMenu(BookShelfItem item) {
        // A long press starts editing with the pressed book selected.
        setEditMode(true, item);
    }

    @Override
    public void selectAll() {
        dataManager.toggleSelectAll();
        notifyEditState();
        showCurrent();
    }

    /**
     * Moves the selected books out of the open folder to the shelf's top.
     */
    @Override
    public void moveSelected() {
        final String root = AppSettings.rootBookClass;
        final List<BookShelfItem> moved = new ArrayList<>();
        for (BookShelfItem item : dataManager.getSelectedItems()) {
            // A book already in the top folder is left out, so moving it again writes nothing.
            if (item._id > 0 && !TextUtils.equals(item.bookClass, root)) {
                // bookClass changes in memory now; the store learns of it on the executor.
                item.bookClass = root;
                moved.add(item);
            }
        }
        if (moved.isEmpty()) {
            return;
        }
        // The moved books leave the list at once, before the store write finishes.
        dataManager.removeSelectedItems();
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (BookShelfItem item : moved) {
                    ShelfDao.getInstance().update(item);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After the writes, the shelf's observers are told and this folder is read
                        // again.
                        BookShelfUtils.shelfObservable.notifyChanged(view);
                        reload();
                    }
                });
            }
        });
        // Runs right after the items leave the list, so the view sees the smaller selection before
        // the store is written.
        notifyEditState();
    }

    @Override
    public void requestDelete() {
        List<BookShelfItem> selected = dataManager.getSelectedItems();
        if (!selected.isEmpty()) {
            // A copy goes to the view, so later changes to the selection don't alter the list it
            // confirms.
            view.onDeleteRequested(new ArrayList<>(selected));
        }
    }

    @Override
    public void deleteSelected(final boolean deleteFile, boolean deleteRecords, final DeleteCallback callback) {
        // Only stored books are deleted, collected into a list of their own for the background
        // task.
        final List<BookShelfItem> selected = new ArrayList<>();
        for (BookShelfItem item : dataManager.getSelectedItems()) {
            if (item._id > 0) {
                selected.add(item);
            }
        }
        // The folder is taken now so the cache is written for the folder the books were deleted
        // from.
        final String bookClass = dataManager.getSubBookClass();
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final List<BookShelfItem> failed = new ArrayList<>();
                for (BookShelfItem item : selected) {
                    try {
                        // The row goes first; the file is removed only when deleteFile is set and
                        // the entry is a local file.
                        ShelfDao.getInstance().delete(item);
                        if (deleteFile && item.isFile() && !TextUtils.isEmpty(item.absolutePath)) {
                            File file = new File(item.absolutePath);
                            // A file that is already gone counts as deleted; one that exists but
                            // won't delete marks the book failed.
                            if (file.exists() && !file.delete()) {
                                failed.add(item);
                            }
                        }
                    } catch (Exception e) {
                        logging.ErrorLogger.log(e);
                        // Any exception marks the book failed and the loop goes on with the rest.
                        failed.add(item);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Narrows the selection to the books sent for deletion, then takes them
                        // off the list.
                        dataManager.getSelectedItems().retainAll(selected);
                        dataManager.removeSelectedItems();
                        // The cache is rebuilt from what remains so a later reload shows it at
                        // once.
                        ShelfCache.put(bookClass, storedBooks());
                        notifyEditState();
                        showCurrent();
                        BookShelfUtils.shelfObservable.notifyChanged(view);
                        if (callback != null) {
                            // onComplete gets whether stored books remain and whether any failed;
                            // onSuccess or onFail follows.
                            callback.onComplete(!storedBooks().isEmpty(), !failed.isEmpty());
                            if (failed.isEmpty()) {
                                callback.onSuccess();
                            } else {
                                callback.onFail();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Takes off the shelf the local books whose file is gone; deleteFile has nothing left to
     * delete for them.
     */
    @Override
    public void clearBadBooks(boolean deleteFile, boolean deleteRecords) {
        // The list is taken on the calling thread; the executor only checks files and deletes
        // rows.
        final List<BookShelfItem> books = storedBooks();
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (BookShelfItem item : books) {
                    // A local book with no path, or whose path names no file, is dropped from the
                    // store.
                    if (item.isFile() && (TextUtils.isEmpty(item.absolutePath) || !new File(item.absolutePath).exists())) {
                        ShelfDao.getInstance().delete(item);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves edit mode, then climbs from a folder to the top; at the top it returns
        // false, leaving back to the caller.
        if (dataManager.isEditMode()) {
            setEditMode(false, null);
            return true;
        }
        if (!BookShelfUtils.isHomeGroup(dataManager.getSubBookClass())) {
            // selectBook(null) returns to the top folder, as at creation.
            dataManager.selectBook(null);
            view.onGroupChanged(dataManager.getSubBookClass());
            reload();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        // Nothing waits to be saved: each change is written to the store when it is made.
    }

    @Override
    public void onDownloadPathChanged() {
        // The open folder is read again from the store.
        reload();
    }
}
