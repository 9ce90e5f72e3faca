package com.tormelin.favorite;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.favorite.data.HistoryData;

import z4.ActionRouter;

/**
 * Opens a reading record where it was left: its chapter's link when it has one, else the reader
 * on its book or its file.
 */
public final class HistoryOpener {
    private HistoryOpener() {
    }

    public static void open(Activity activity, HistoryData data) {
        if (activity == null || data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.chapterURL) && data.chapterURL.startsWith("ndaction:")) {
            ActionRouter.execute(activity, data.chapterURL, null);
            return;
        }
        Intent intent = new Intent(activity, TextViewerActivity.class);
        if (!TextUtils.isEmpty(data.bookID)) {
            intent.putExtra("bookID", data.bookID);
        } else {
            intent.putExtra("absolutePath", data.filePath);
        }
        activity.startActivity(intent);
    }
}
