/*
 * Requests a book by id on the shared thread pool while the calling activity shows a waiting
 * indicator. runAsync starts the task, and onPreExecute shows the indicator. Both onPostExecute
 * and onCancelled hide it, so it is cleared whether the task finishes or is cancelled. The
 * indicator calls happen only when the activity is a BaseActivity.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.AsyncTask;

import com.tormelin.BaseActivity;

import bookreq.BookRequestHelper;

public class WaitingTask extends AsyncTask {

    public final Activity activity;
    public final String bookId;

    public WaitingTask(Activity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    public void runAsync() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public Object doInBackground(Object[] args) {
        Object r = null;
        try {
            // A failed request is printed and null is returned; the result is used for nothing
            // beyond the base onPostExecute.
            r = BookRequestHelper.requestBook(null, bookId, 1, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.hideWaiting();
        }
    }

    @Override
    public void onPostExecute(Object s) {
        super.onPostExecute(s);
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.hideWaiting();
        }
    }

    @Override
    public void onPreExecute() {
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.showWaiting(0);
        }
    }
}
