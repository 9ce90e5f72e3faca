package com.tormelin.bookshelf;

import android.text.TextUtils;

import com.tormelin.AppSettings;
import com.tormelin.advertise.AdLoader;

import java.io.File;
import java.util.Observable;

import app.data.dao.ShelfDao;
import com.tormelin.zone.ChapterUrlHelper;
import android.app.Activity;

/**
 * What the shelf shares with the rest of the app: the news that the shelf changed (a book added,
 * removed or read), and the rules of its folders (class paths under the root class).
 */
public final class BookShelfUtils {
    public static final ShelfObservable shelfObservable = new ShelfObservable();

    private BookShelfUtils() {
    }

    /**
     * Tells the shelf's observers that its books changed; the shelf reloads them from the store.
     */
    /**
     * Deletes the file at path; fromShelf also takes the shelf's entry of that file away.
     */
    public static boolean deleteFile(String path, boolean fromShelf) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (fromShelf) {
            BookShelfItem item = app.data.dao.ShelfDao.getInstance().getByPath(path);
            if (item != null) {
                app.data.dao.ShelfDao.getInstance().delete(item);
                refresh();
            }
        }
        return new java.io.File(path).delete();
    }

    public static void refresh() {
        shelfObservable.notifyChanged(Boolean.TRUE);
    }

    /**
     * The shelf's top folder: the root class, or no folder at all.
     */
    public static boolean isHomeGroup(String groupKey) {
        return TextUtils.isEmpty(groupKey) || TextUtils.equals(groupKey, AppSettings.rootBookClass);
    }

    /**
     * A folder that the shelf can open: the root class or a class path under it.
     */
    public static boolean isValidClass(String bookClass) {
        String root = AppSettings.rootBookClass;
        if (TextUtils.isEmpty(bookClass) || TextUtils.isEmpty(root)) {
            return false;
        }
        return bookClass.equals(root) || bookClass.startsWith(root + "/");
    }

    public static final class ShelfObservable extends Observable {
        public void notifyChanged(Object data) {
            setChanged();
            notifyObservers(data);
        }
    }

    /**
     * Frees the ad that an ad entry of the shelf holds; other entries are left alone.
     */
    public static void releaseAd(BookShelfItem item) {
        if (item == null || !(item.attachData instanceof ShelfAdAttachData)) {
            return;
        }
        ShelfAdAttachData data = (ShelfAdAttachData) item.attachData;
        AdLoader adLoader = data.adLoader;
        data.adLoader = null;
        if (adLoader != null) {
            adLoader.destroy();
        }
    }

    /** The reader changed the shelf (a book added from its dialog): the shelf reloads. */
    public static void refreshShelf(Activity activity) {
        refresh();
    }

    /** A shelf screen closed, where books may have been moved or removed: the others reload. */
    public static void onFinish() {
        refresh();
    }

    /** Puts the local book file on the shelf's top folder, once, and tells the shelf. */
    public static void addBook(String path) {
        if (TextUtils.isEmpty(path) || ShelfDao.getInstance().getByPath(path) != null) {
            return;
        }
        BookShelfItem item = new BookShelfItem(path);
        item.resType = ChapterUrlHelper.TYPE_LOCAL_FILE;
        item.fileName = new File(path).getName();
        item.bookClass = AppSettings.rootBookClass;
        item.createTime = System.currentTimeMillis();
        item.updateTime = item.createTime;
        ShelfDao.getInstance().insert(item);
        refresh();
    }
}
