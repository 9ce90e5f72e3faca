package com.tormelin.db;

import android.content.Context;

import app.data.dao.ShelfDao;

/**
 * The names of the app's databases.
 */
public final class DatabaseNames {
    private DatabaseNames() {
    }

    /**
     * The database of the shelf and its reading state; a new install has none yet.
     */
    public static String getDatabaseName(Context context) {
        return ShelfDao.DB_NAME;
    }
}
