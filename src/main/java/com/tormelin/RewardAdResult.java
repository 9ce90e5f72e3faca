package com.tormelin;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What this run knows of each book, by book id: whether it is on the shelf and whether it has a
 * reading record.
 */
public final class RewardAdResult {
    private static final Set<String> IN_SHELF = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static final Set<String> HAS_RECORD = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private RewardAdResult() {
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
        if (on) {
            set.add(bookId);
        } else {
            set.remove(bookId);
        }
    }
}
