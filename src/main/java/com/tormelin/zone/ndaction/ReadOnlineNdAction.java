package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.text.ReadChapterLauncher;
import com.tormelin.common.BookRepository;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.tracking.Analytics;
import app.tracking.EventReporter;
import callback.ActionCallback;
import logging.ErrorLogger;
import tracking.ActionParamSplitter;

/**
 * "ndaction:readonline(bookid=..&name=..[&chapterindex=..|&chapterid=..][,sendid=..])" opens the
 * reader on an online book, at the chapter the link names (else where the reader left it). The
 * book it opens stays pending until the reader shows its first page (clearPending) or reports
 * that the book would not open (onReadFailed). As a read action, it starts the reader through
 * ReadMetaNdAction's main-thread handler.
 */
public class ReadOnlineNdAction extends ReadMetaNdAction {
    public static final String KEY_NAME = "name";
    public static final String KEY_CHAPTER_INDEX = "chapterindex";
    public static final String KEY_CHAPTER_ID = "chapterid";
    public static final String EVENT_READ_FAILED = "read_online_failed";

    /** The book of the last link run, until the reader showed it or failed to. */
    private static String pendingBookId;

    @Override
    public String getActionName() {
        return ACTION_READ_ONLINE;
    }

    @Override
    public void doAction(ActionParams params, ActionCallback callback) {
        Activity activity = getActivity();
        Book book = params == null ? null : BookRepository.findBook(params.getUrl());
        if (activity == null || book == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString("bookID", book.getId());
        extras.putString("book_name", book.getName());
        extras.putString("key_primeval_url", params.getRawUrl());
        extras.putInt("siteFlag", 1);
        String index = params.getParam(KEY_CHAPTER_INDEX);
        if (!TextUtils.isEmpty(index)) {
            extras.putInt("chapterIndex", params.getIntParam(KEY_CHAPTER_INDEX));
        }
        String chapterId = params.getParam(KEY_CHAPTER_ID);
        if (!TextUtils.isEmpty(chapterId)) {
            extras.putString("chapterId", chapterId);
        }
        Intent intent = ReadChapterLauncher.createIntent(activity);
        ReadChapterLauncher.prepare(activity, intent);
        intent.putExtras(extras);
        synchronized (ReadOnlineNdAction.class) {
            pendingBookId = book.getId();
        }
        handler.obtainMessage(MSG_START_INTENT, intent).sendToTarget();
        handler.sendEmptyMessage(MSG_HIDE_WAITING_SHELF);
    }

    /** The link that opens the book where the reader left it. */
    public static String buildUrl(String bookId, String bookName) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(BookRepository.KEY_BOOK_ID, bookId);
        params.put(KEY_NAME, bookName);
        return ActionUrlBuilder.buildUrl(ACTION_READ_ONLINE, params);
    }

    /** The same link, carrying the place it is shown in as its sendid (see ActionParamSplitter). */
    public static String buildUrl(String bookId, String bookName, String sendId) {
        String url = buildUrl(bookId, bookName);
        if (TextUtils.isEmpty(sendId)) {
            return url;
        }
        return url.substring(0, url.length() - 1) + ActionParamSplitter.SEND_ID + sendId + ")";
    }

    /** The link a shortcut to the book opens. */
    public static String buildBookUrl(String bookId, String bookName) {
        return buildUrl(bookId, bookName);
    }

    /** The link that opens the book at a chapter, by its place in the book. */
    public static String buildChapterUrl(String bookId, String bookName, int chapterIndex) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(BookRepository.KEY_BOOK_ID, bookId);
        params.put(KEY_NAME, bookName);
        params.put(KEY_CHAPTER_INDEX, chapterIndex);
        return ActionUrlBuilder.buildUrl(ACTION_READ_ONLINE, params);
    }

    /** The link that opens the book at a chapter, by its id. */
    public static String createUrl(String bookId, String chapterId) {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put(BookRepository.KEY_BOOK_ID, bookId);
        params.put(KEY_CHAPTER_ID, chapterId);
        return ActionUrlBuilder.buildUrl(ACTION_READ_ONLINE, params);
    }

    /** The reader showed a page: the book opened. */
    public static synchronized void clearPending() {
        pendingBookId = null;
    }

    /** The reader could not open its book: reported once for the book a link opened. */
    public static void onReadFailed() {
        String bookId;
        synchronized (ReadOnlineNdAction.class) {
            bookId = pendingBookId;
            pendingBookId = null;
        }
        if (bookId == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("book_id", bookId);
        Analytics.getInstance().logEvent(null, EVENT_READ_FAILED, params);
    }

    /**
     * Reports the click on a web page's element that opened a book: the page's element data (a
     * JSON object, "h5elementdata") with the book's id.
     */
    public static void reportH5Element(Activity activity, String h5Extra, String bookId) {
        if (TextUtils.isEmpty(h5Extra)) {
            return;
        }
        try {
            JSONObject data = JSONObject.parseObject(decodeUrl(h5Extra));
            if (data == null) {
                return;
            }
            if (!TextUtils.isEmpty(bookId)) {
                data.put("book_id", bookId);
            }
            if (activity != null) {
                data.put("page", activity.getClass().getSimpleName());
            }
            EventReporter.reportEvent(EventReporter.EVENT_ELEMENT_CLICK, data);
        } catch (RuntimeException e) {
            ErrorLogger.log(e);
        }
    }
}
