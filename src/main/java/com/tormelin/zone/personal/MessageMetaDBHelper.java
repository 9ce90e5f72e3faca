/*
 * Keeps pushed messages and a block list in one SQLite database, opened through a helper held for
 * the application context. Messages are keyed by msgid and kept once each; the block list is keyed
 * by a user id parsed to a number, and the unread count leaves out messages from blocked users by
 * checking that list.
 */
package com.tormelin.zone.personal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.data.MsgInfo;

/**
 * The user's messages kept on the device, in the database "message_meta.db": the pushed messages
 * with their read state, and the users the user has blocked ("blank" list), whose messages are
 * not counted.
 */
public final class MessageMetaDBHelper {
    public static final String DB_NAME = "message_meta.db";
    public static final String TABLE_MESSAGE = "table_message";
    public static final String TABLE_BLANK = "table_blank";
    private static Helper helper;

    private MessageMetaDBHelper() {
    }

    private static synchronized SQLiteDatabase db() {
        // The helper is built again whenever the application context is a different object, so the
        // database is always opened for the current one.
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new Helper(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * Keeps a pushed message, unread; a message already kept (same msgid) stays as it is.
     */
    public static void saveMessage(MsgInfo info) {
        ContentValues v = new ContentValues();
        v.put("msgid", info.msgid);
        v.put("userid", info.uid);
        v.put("nick_name", info.nick);
        v.put("head_url", info.head);
        v.put("msg", info.msg);
        v.put("act", info.act);
        v.put("ts", info.ts);
        v.put("is_read", 0);
        // msgid is the table's primary key, so ignoring a conflict keeps the earlier row and its
        // read state when a message is pushed again.
        db().insertWithOnConflict(TABLE_MESSAGE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * The unread messages from users who are not blocked.
     */
    public static int countNoRead() {
        // The bound "0" matches the integer is_read column because SQLite applies the column's
        // numeric affinity to it.
        return (int) DatabaseUtils.longForQuery(db(), "SELECT COUNT(*) FROM " + TABLE_MESSAGE
                + " WHERE is_read = ? AND userid NOT IN (SELECT userid FROM " + TABLE_BLANK + ")",
                new String[]{"0"});
    }

    public static void addToBlank(String userId, String nickName, String headUrl) {
        ContentValues v = new ContentValues();
        v.put("userid", parse(userId));
        v.put("nick_name", nickName);
        v.put("head_url", headUrl);
        // userid is the block list's primary key, so blocking a user again replaces the stored
        // nickname and picture.
        db().insertWithOnConflict(TABLE_BLANK, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void deleteFromBlank(String userId) {
        // The id goes through the same parse as when it was stored, so "42", " 42 " and 42 all
        // reach the same row.
        db().delete(TABLE_BLANK, "userid = ?", new String[]{String.valueOf(parse(userId))});
    }

    public static boolean checkUserIsInBlank(String userId) {
        try (Cursor c = db().query(TABLE_BLANK, new String[]{"userid"}, "userid = ?",
                new String[]{String.valueOf(parse(userId))}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /**
     * A null, blank or non-numeric id throws a RuntimeException and comes back as 0, so every such
     * id stands for the same user 0.
     */
    private static long parse(String userId) {
        try {
            return Long.parseLong(userId.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The primary keys set here are what the conflict rules in saveMessage and addToBlank
            // act on.
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (msgid INTEGER PRIMARY KEY, userid INTEGER,"
                    + " nick_name TEXT, head_url TEXT, msg TEXT, act TEXT, ts TEXT, is_read INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_BLANK + " (userid INTEGER PRIMARY KEY, nick_name TEXT,"
                    + " head_url TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
