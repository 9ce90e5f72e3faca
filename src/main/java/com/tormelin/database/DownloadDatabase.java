/*
 * Stores download records in a SQLite table so they outlive the process. db() opens the file
 * through a Helper tied to ApplicationInit.appContext, which creates the table on first use, and
 * every read and write goes through it. Rows are found by type and id together, with one shared
 * WHERE clause and arguments for updates, deletes and reads. The state is kept as text and turned
 * back into an int by parse, with STATUS_NONE for anything unreadable.
 */
package com.tormelin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;

import java.util.ArrayList;

/**
 * The downloads the download service keeps, in the database "download.db": each by its type and
 * id, with its address, path, state and sizes, so that they go on after the app restarts.
 */
public final class DownloadDatabase {
    public static final String DB_NAME = "download.db";
    public static final String TABLE = "download";
    /**
     * Every lookup, update and delete matches on this pair. The table has no unique key on it, so
     * a second insert with the same type and id adds a second row, which these calls then treat
     * together with the first.
     */
    private static final String KEY = "type = ? AND id = ?";
    private static final DownloadDatabase INSTANCE = new DownloadDatabase();
    private Helper helper;

    private DownloadDatabase() {
    }

    public static DownloadDatabase getInstance() {
        return INSTANCE;
    }

    private synchronized SQLiteDatabase db() {
        // Compared by identity, so a different appContext object gets a new helper; synchronized
        // keeps two threads from building two helpers at once.
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new Helper(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    private static String[] key(int type, String id) {
        // A null id is bound as an empty string, e.g. key(3, null) gives {"3", ""}, which matches
        // rows whose id is "" and not rows stored with a null id.
        return new String[]{String.valueOf(type), id == null ? "" : id};
    }

    public void insert(int type, String id, String path, String url, String downloadedSize, String state,
                       String totalSize, String createTime, String name, String typeName, String extra,
                       int exclusiveFlag, int gameFlag, String channel, String reportData, String source) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("id", id);
        v.put("path", path);
        v.put("url", url);
        v.put("downloaded_size", downloadedSize);
        v.put("state", state);
        v.put("total_size", totalSize);
        v.put("create_time", createTime);
        v.put("name", name);
        v.put("type_name", typeName);
        v.put("extra", extra);
        v.put("exclusive_flag", exclusiveFlag);
        v.put("game_flag", gameFlag);
        v.put("channel", channel);
        v.put("report_data", reportData);
        v.put("source", source);
        db().insert(TABLE, null, v);
    }

    public void delete(int type, String id, String path) {
        // Removes every row with that type and id.
        db().delete(TABLE, KEY, key(type, id));
    }

    public void remove(DownloadData data) {
        delete(data.getType(), data.getId(), data.getPath());
    }

    /** Keeps the download's state, path, address and sizes. */
    public void update(DownloadData data) {
        ContentValues v = new ContentValues();
        // The int state is stored as text, e.g. 2 becomes "2", which parse reads back.
        v.put("state", String.valueOf(data.getState()));
        v.put("path", data.getPath());
        v.put("url", data.getUrl());
        v.put("downloaded_size", data.downloadedSize);
        v.put("total_size", data.totalSize);
        db().update(TABLE, v, KEY, key(data.getType(), data.getId()));
    }

    public void updatePath(int type, String id, String path) {
        ContentValues v = new ContentValues();
        v.put("path", path);
        db().update(TABLE, v, KEY, key(type, id));
    }

    public void updateState(int type, String id, String state) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        db().update(TABLE, v, KEY, key(type, id));
    }

    /** Where the download of that type and id is kept, or null when there is none. */
    public String getLocalPath(int type, String id) {
        try (Cursor c = db().query(TABLE, new String[]{"path"}, KEY, key(type, id), null, null, null)) {
            // When several rows share the pair, the first one the cursor returns is used.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The state of the download of that type and id, or STATUS_NONE when there is none. */
    public int getStatus(int type, String id, String path) {
        try (Cursor c = db().query(TABLE, new String[]{"state"}, KEY, key(type, id), null, null, null)) {
            // A missing row, a null state or text that is not a number all give STATUS_NONE.
            return c.moveToFirst() ? parse(c.getString(0)) : DownloadManagerService.STATUS_NONE;
        }
    }

    /** Every download kept, the oldest first. */
    public ArrayList<DownloadData> getAll() {
        ArrayList<DownloadData> all = new ArrayList<>();
        // Sorted by create_time as text, so oldest first holds only when those strings sort in
        // time order, e.g. timestamps of equal width, since "999" sorts after "1000". The cursor
        // is closed by try-with-resources.
        try (Cursor c = db().query(TABLE, null, null, null, null, null, "create_time")) {
            while (c.moveToNext()) {
                DownloadData d = new DownloadData();
                // The type column is read into extension and type_name into extensionName;
                // getColumnIndexOrThrow throws if a column is missing.
                d.extension = c.getInt(c.getColumnIndexOrThrow("type"));
                d.id = c.getString(c.getColumnIndexOrThrow("id"));
                d.path = c.getString(c.getColumnIndexOrThrow("path"));
                d.url = c.getString(c.getColumnIndexOrThrow("url"));
                d.downloadedSize = c.getString(c.getColumnIndexOrThrow("downloaded_size"));
                d.totalSize = c.getString(c.getColumnIndexOrThrow("total_size"));
                d.setState(parse(c.getString(c.getColumnIndexOrThrow("state"))));
                d.name = c.getString(c.getColumnIndexOrThrow("name"));
                d.extensionName = c.getString(c.getColumnIndexOrThrow("type_name"));
                d.extra = c.getString(c.getColumnIndexOrThrow("extra"));
                d.exclusiveFlag = c.getInt(c.getColumnIndexOrThrow("exclusive_flag"));
                d.gameFlag = c.getInt(c.getColumnIndexOrThrow("game_flag"));
                d.channel = c.getString(c.getColumnIndexOrThrow("channel"));
                d.reportData = c.getString(c.getColumnIndexOrThrow("report_data"));
                d.source = c.getString(c.getColumnIndexOrThrow("source"));
                all.add(d);
            }
        }
        return all;
    }

    private static int parse(String state) {
        try {
            // Integer.parseInt throws NumberFormatException for null or non-numeric text, which is
            // caught here as a RuntimeException.
            return Integer.parseInt(state);
        } catch (RuntimeException e) {
            return DownloadManagerService.STATUS_NONE;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // At version 1, onCreate runs once, when the database file does not exist yet.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id is the row's own key; the lookups here use type and id instead.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, id TEXT,"
                    + " path TEXT, url TEXT, downloaded_size TEXT, state TEXT, total_size TEXT, create_time TEXT,"
                    + " name TEXT, type_name TEXT, extra TEXT, exclusive_flag INTEGER, game_flag INTEGER,"
                    + " channel TEXT, report_data TEXT, source TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
