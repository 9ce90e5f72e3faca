package com.tormelin.favorite;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import task.BackgroundExecutor;

/**
 * The reading history the shelf hands to the favourites page, brought up to date with the shelf's
 * store off the main thread whenever the shelf opens, pauses or closes.
 */
public final class ExecutorHolderFavorite {
    private static final ExecutorHolderFavorite INSTANCE = new ExecutorHolderFavorite();

    private volatile List<String> history = Collections.emptyList();

    public static ExecutorHolderFavorite getInstance() {
        return INSTANCE;
    }

    public void sync() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                history = Collections.unmodifiableList(new ArrayList<>(FavoritesActivity.readBooks()));
            }
        });
    }

    /**
     * The names of the books read, last read first, as of the last sync.
     */
    public List<String> getHistory() {
        return history;
    }
}
