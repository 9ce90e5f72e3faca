package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfItem;

import app.data.dao.ShelfDao;

/**
 * Opens the reader from a screen: at a book given by id, or at the shelf's book read last, with
 * the extras given (may be null).
 */
public class ReadLauncher {
    private final Activity activity;
    private final Bundle extras;

    public ReadLauncher(Activity activity, Bundle extras) {
        this.activity = activity;
        this.extras = extras;
    }

    /**
     * Opens the book; with finishCurrent the screen that opened it closes.
     */
    public void openBook(String bookId, boolean finishCurrent) {
        if (activity == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = newIntent();
        intent.putExtra("bookID", bookId);
        start(intent, finishCurrent);
    }

    /**
     * Opens the shelf's book read last, by its id or else its file; false when none was read yet.
     */
    public boolean openLastRead(boolean finishCurrent) {
        if (activity == null) {
            return false;
        }
        BookShelfItem item = ShelfDao.getInstance().getLastRead();
        if (item == null || (TextUtils.isEmpty(item.bookId) && TextUtils.isEmpty(item.absolutePath))) {
            return false;
        }
        Intent intent = newIntent();
        if (!TextUtils.isEmpty(item.bookId)) {
            intent.putExtra("bookID", item.bookId);
        } else {
            intent.putExtra("absolutePath", item.absolutePath);
        }
        start(intent, finishCurrent);
        return true;
    }

    private Intent newIntent() {
        Intent intent = new Intent(activity, TextViewerActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    private void start(Intent intent, boolean finishCurrent) {
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }
}
