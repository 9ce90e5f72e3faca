package com.tormelin.recommend;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItem;

import java.lang.ref.WeakReference;

import app.data.dao.ShelfDao;
import task.BackgroundExecutor;

/**
 * The book the home screen recommends to a signed-in user: the shelf's book read last, read from
 * the shelf's store in the background, and offered once per screen to read on.
 */
public final class RecommendBookDataHelper {
    public static final RecommendBookDataHelper INSTANCE = new RecommendBookDataHelper();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> host = new WeakReference<>(null);
    private volatile BookShelfItem book;
    private boolean stopped;
    private int generation;

    private RecommendBookDataHelper() {
    }

    /**
     * Reads the book again for the screen; once read it is offered there unless the screen
     * stopped meanwhile.
     */
    public void load(Activity activity) {
        host = new WeakReference<>(activity);
        stopped = false;
        final int loadGeneration = ++generation;
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final BookShelfItem loaded = ShelfDao.getInstance().getLastRead();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadGeneration != generation) {
                            return;
                        }
                        book = loaded;
                        Activity current = host.get();
                        if (current != null && !stopped) {
                            check(current);
                        }
                    }
                });
            }
        });
    }

    /**
     * Offers the book on the screen, unless none is known or the screen offered it already.
     */
    public void check(Activity activity) {
        stopped = false;
        BookShelfItem item = book;
        if (activity == null || activity.isFinishing() || item == null || item.fileName == null) {
            return;
        }
        String key = item.bookId != null ? item.bookId : item.absolutePath;
        if (key == null || !RecommendManager.INSTANCE.markShown(activity, key)) {
            return;
        }
        Toast.makeText(activity, activity.getString(R.string.w5_g13_recommend_read_on, item.fileName), Toast.LENGTH_LONG).show();
    }

    public void onStop() {
        stopped = true;
    }

    /**
     * The user changed: the book is read again for the same screen.
     */
    public void refresh() {
        book = null;
        Activity activity = host.get();
        if (activity != null) {
            load(activity);
        }
    }

    public void release() {
        generation++;
        book = null;
        host = new WeakReference<>(null);
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The book last read, or null before a load or after a release.
     */
    public BookShelfItem getBook() {
        return book;
    }
}
