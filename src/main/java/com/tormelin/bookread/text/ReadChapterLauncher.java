package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.WorkerThread;

import java.io.File;
import java.util.Arrays;

/**
 * The reader's launch intent: the intent that opens the reader, how an intent leaving for a
 * screen is prepared, and what the reader is opened with (TextOpenInfo), read from the launch
 * intent's extras or, after a restart, from the state the reader saved under the same keys
 * (with "SAVE_INSTANCE_SUCCESS"); an intent that names no place opens at the book's read history.
 */
public final class ReadChapterLauncher {
    private ReadChapterLauncher() {
    }

    /** The place in a read history that an open without one takes. */
    private static final String[] RESUME_KEYS = {"chapterIndex", "chapterName", "file_location", "sectOffset", "actualOffset"};

    public static Intent createIntent(Activity activity) {
        return new Intent(activity, TextViewerActivity.class);
    }

    /**
     * Started from a context that is no activity (a service, the application), the screen needs a
     * task of its own.
     */
    public static void prepareIntent(Context context, Intent intent) {
        if (intent != null && !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public static void prepare(Activity activity, Intent intent) {
        prepareIntent(activity, intent);
    }

    /**
     * The book id the intent opens, from override when given.
     */
    public static String getBookId(Intent intent, Intent override) {
        Intent source = override != null ? override : intent;
        return source == null ? null : source.getStringExtra("bookID");
    }

    @WorkerThread
    public static TextOpenInfo createOpenInfo(Intent data, Bundle saved) {
        Bundle in = saved != null && saved.getBoolean("SAVE_INSTANCE_SUCCESS", false) ? saved
                : data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
        if (in != saved && !in.containsKey("chapterIndex") && !in.containsKey("file_location")) {
            // Opened at no place: the book opens where it was left, as its read history keeps it.
            Bundle resume = TextViewerActivity.buildResumeBundle(data);
            if (resume != null) {
                resume.keySet().retainAll(Arrays.asList(RESUME_KEYS));
                in = new Bundle(in);
                in.putAll(resume);
            }
        }
        TextOpenInfo info = new TextOpenInfo();
        info.bookId = in.getString("bookID");
        info.bookName = in.getString("book_name");
        info.siteId = in.getString("siteID");
        info.siteFlag = in.getInt("siteFlag", 0);
        info.chapterIndex = in.getInt("chapterIndex", 0);
        info.chapterName = in.getString("chapterName");
        info.chapterUrl = in.getString("chapterURL");
        info.primevalUrl = in.getString("key_primeval_url");
        info.absolutePath = in.getString("absolutePath");
        info.filePath = info.absolutePath;
        info.localPath = info.absolutePath;
        // The file's format is its extension (".txt", ".epub"); a book of the back end has none.
        String name = info.absolutePath == null ? "" : new File(info.absolutePath).getName();
        int dot = name.lastIndexOf('.');
        info.fileExtension = dot < 0 ? "" : name.substring(dot).toLowerCase();
        info.format = info.fileExtension;
        info.startChapterIndex = info.chapterIndex;
        info.fileLocation = in.getLong("file_location", 0L);
        info.position = info.fileLocation;
        info.sectOffset = in.getInt("sectOffset", 0);
        info.actualOffset = in.getInt("actualOffset", 0);
        info.readFrom = in.getString("from");
        return info;
    }
}
