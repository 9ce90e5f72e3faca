package com.tormelin;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What this run knows of each book, by book id: whether it is on the shelf and whether it has a
 * reading record. Screens that show these states register a Callback and are told to refresh when
 * one changes.
 */
public final class BookStates {
    private static final Set<String> IN_SHELF = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> HAS_RECORD = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    /** Bit of loadExtraState: the book is on the shelf. */
    public static final int STATE_IN_SHELF = 1;
    /** Bit of loadExtraState: the book has a reading record. */
    public static final int STATE_HAS_RECORD = 2;

    private static final CopyOnWriteArrayList<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    /**
     * A screen that shows a book's states.
     */
    public interface Callback {
        /** A book's state changed: read the states again. */
        default void onReadyToRefresh() {
            refreshCurrentBook();
        }

        /** Reading the states failed earlier: try again. */
        default void onRetryLoad() {
            refreshCurrentBook();
        }

        /** The same, for the screens that show one book's states: read that book's again. */
        default void refreshCurrentBook() {
        }
    }

    private BookStates() {
    }

    public static void register(Callback callback) {
        CALLBACKS.addIfAbsent(callback);
    }

    public static void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    /**
     * The book's states as bits (STATE_IN_SHELF, STATE_HAS_RECORD).
     */
    public static int loadExtraState(String bookId) {
        int state = 0;
        if (isInShelf(bookId)) {
            state |= STATE_IN_SHELF;
        }
        if (bookId != null && HAS_RECORD.contains(bookId)) {
            state |= STATE_HAS_RECORD;
        }
        return state;
    }

    /**
     * The book's states as JSON object text, or null for no book.
     */
    public static String loadExtraInfo(String bookId) {
        if (bookId == null) {
            return null;
        }
        int state = loadExtraState(bookId);
        JSONObject info = new JSONObject();
        info.put("bookId", bookId);
        info.put("inShelf", (state & STATE_IN_SHELF) != 0);
        info.put("hasRecord", (state & STATE_HAS_RECORD) != 0);
        return info.toJSONString();
    }

    public static boolean isInShelf(String bookId) {
        return bookId != null && IN_SHELF.contains(bookId);
    }

    public static void setInShelf(String bookId, boolean inShelf) {
        mark(IN_SHELF, bookId, inShelf);
    }

    public static void setHasRecord(String bookId, boolean hasRecord) {
        mark(HAS_RECORD, bookId, hasRecord);
    }

    private static void mark(Set<String> set, String bookId, boolean on) {
        if (bookId == null) {
            return;
        }
        boolean changed = on ? set.add(bookId) : set.remove(bookId);
        if (changed) {
            for (Callback callback : CALLBACKS) {
                callback.onReadyToRefresh();
            }
        }
    }
}
