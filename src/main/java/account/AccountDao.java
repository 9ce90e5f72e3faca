/*
 * Stores accounts as rows of one SQLite table and reads them back as UserInfo objects. Every
 * method goes through db(), so ApplicationInit.appContext must be set before the first call. Reads
 * pass through query, which returns rows in _id order, and writes take their columns from values.
 * save chooses update or insert by whether a row with the account's user id exists.
 */
package account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tormelin.ApplicationInit;
import com.tormelin.account.AccountEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts kept on this device, in the database "accounts.db". A user's row is found by its
 * user id.
 */
public class AccountDao {
    public static final String DB_NAME = "accounts.db";
    public static final String TABLE = "account";
    private static Helper helper;

    /**
     * Every AccountDao reads the one table; the argument stays from the callers' form.
     */
    public AccountDao(int unused) {
    }

    /**
     * Synchronized so that two threads never race to build the helper. The helper is rebuilt
     * whenever the application context it holds is no longer the current one, and the first
     * getWritableDatabase creates the table through Helper.onCreate.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != ApplicationInit.appContext) {
            helper = new Helper(ApplicationInit.appContext);
        }
        return helper.getWritableDatabase();
    }

    /**
     * All accounts in the order they were stored; the list may be changed by the caller.
     */
    public List<UserInfo> queryAll() {
        return query(null, null);
    }

    /**
     * The active account, or null.
     */
    public UserInfo queryCurrent() {
        // When several rows carry active_flag 1, the lowest _id wins; for example, active rows 3
        // and 7 give row 3.
        List<UserInfo> list = query("active_flag = ?", new String[]{"1"});
        return list.isEmpty() ? null : list.get(0);
    }

    public int insert(AccountEntity a) {
        // The new row id is written back into the entity. SQLiteDatabase.insert gives -1 when no
        // row was added, and that value is then returned.
        a.id = db().insert(TABLE, null, values(a));
        return (int) a.id;
    }

    public void delete(UserInfo a) {
        // Removes every row with this user id, whatever its account name.
        db().delete(TABLE, "user_id = ?", new String[]{String.valueOf(a.userId)});
    }

    /**
     * Deletes the rows of the account name; returns how many there were.
     */
    public int deleteByAccount(String account) {
        return db().delete(TABLE, "account = ?", new String[]{account});
    }

    /** The account signed in to last, or null. */
    public UserInfo load() {
        return queryCurrent();
    }

    /** Stores the account: its row where it has one, a new row otherwise. */
    public void save(UserInfo a) {
        // Only _id is read, because the check needs nothing but whether a row exists.
        Cursor cursor = db().query(TABLE, new String[]{"_id"}, "user_id = ?", new String[]{String.valueOf(a.userId)}, null, null, null);
        boolean exists;
        try {
            exists = cursor.moveToFirst();
        } finally {
            cursor.close();
        }
        if (exists) {
            // update rewrites every row with this user id, while insert adds one row and sets the
            // account's id.
            update(a);
        } else {
            insert(a);
        }
    }

    public void update(UserInfo a) {
        db().update(TABLE, values(a), "user_id = ?", new String[]{String.valueOf(a.userId)});
    }

    private List<UserInfo> query(String where, String[] args) {
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        // The last argument orders by _id, so lists come back in insertion order.
        Cursor cursor = db().query(TABLE, null, where, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                UserInfo u = new UserInfo();
                // getColumnIndexOrThrow throws when a column is missing, which fails the whole
                // read.
                u.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                u.userId = cursor.getLong(cursor.getColumnIndexOrThrow("user_id"));
                u.account = cursor.getString(cursor.getColumnIndexOrThrow("account"));
                u.password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                u.nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
                u.sex = cursor.getInt(cursor.getColumnIndexOrThrow("sex"));
                u.money = cursor.getInt(cursor.getColumnIndexOrThrow("money"));
                u.giftMoney = cursor.getInt(cursor.getColumnIndexOrThrow("gift_money"));
                u.payUrl = cursor.getString(cursor.getColumnIndexOrThrow("pay_url"));
                u.userHeadImg = cursor.getString(cursor.getColumnIndexOrThrow("head_img"));
                u.loginType = cursor.getInt(cursor.getColumnIndexOrThrow("login_type"));
                u.activeFlag = cursor.getInt(cursor.getColumnIndexOrThrow("active_flag"));
                u.visibleFlag = cursor.getInt(cursor.getColumnIndexOrThrow("visible_flag"));
                u.userDeviceLoginToken = cursor.getString(cursor.getColumnIndexOrThrow("device_token"));
                list.add(u);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * _id is left out, so SQLite assigns it on insert and update keeps the row's own. Fields
     * outside these thirteen columns are not stored.
     */
    private static ContentValues values(AccountEntity a) {
        ContentValues v = new ContentValues();
        v.put("user_id", a.userId);
        v.put("account", a.account);
        v.put("password", a.password);
        v.put("nick_name", a.nickName);
        v.put("sex", a.sex);
        v.put("money", a.money);
        v.put("gift_money", a.giftMoney);
        v.put("pay_url", a.payUrl);
        v.put("head_img", a.userHeadImg);
        v.put("login_type", a.loginType);
        v.put("active_flag", a.activeFlag);
        v.put("visible_flag", a.visibleFlag);
        v.put("device_token", a.userDeviceLoginToken);
        return v;
    }

    private static final class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            // Version 1. The kept context is what db() compares with the current application
            // context.
            super(context, DB_NAME, null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // user_id carries no unique constraint, so keeping one row per user rests on save
            // checking first.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER,"
                    + " account TEXT, password TEXT, nick_name TEXT, sex INTEGER, money INTEGER,"
                    + " gift_money INTEGER, pay_url TEXT, head_img TEXT, login_type INTEGER,"
                    + " active_flag INTEGER, visible_flag INTEGER, device_token TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
