package orderdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Play orders kept on this device, in the database "google_orders.db", one row per
 * order id (with the obfuscated id its purchase flow carried); and the history of orders whose
 * payment the server took.
 */
public class OrderDao implements OrderDb {
    public static final String DB_NAME = "google_orders.db";
    public static final String TABLE = "orders";
    public static final String HISTORY = "order_history";

    private final Helper helper;

    /**
     * Package-private, so instances are made only within orderdb.
     */
    OrderDao(Context context) {
        helper = new Helper(context);
    }

    /** Inserts the order, or replaces the row of the same order id. */
    public void insert(OrderItem item) {
        ContentValues values = new ContentValues();
        values.put("order_id", item.orderId);
        values.put("obfuscated_id", item.obfuscatedId != null ? item.obfuscatedId : item.orderId);
        values.put("shop_item_id", item.shopItemId);
        values.put("goods_id", item.goodsId);
        values.put("purchase_data", item.purchaseData);
        values.put("signature", item.signature);
        values.put("jump_url", item.jumpUrl);
        values.put("channel", item.channel);
        values.put("status", item.status);
        // order_id is the primary key, so inserting the same order again replaces the whole row.
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public OrderItem findByObfuscatedId(String obfuscatedId) {
        return findOne("obfuscated_id = ?", obfuscatedId);
    }

    public OrderItem findByOriginalJson(String purchaseData) {
        return findOne("purchase_data = ?", purchaseData);
    }

    @Override
    public void updateStatus(String obfuscatedId, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // String.valueOf turns a null id into the text "null", and no real row holds that value.
        helper.getWritableDatabase().update(TABLE, values, "obfuscated_id = ?", new String[]{String.valueOf(obfuscatedId)});
    }

    @Override
    public List<OrderItem> queryHistoryOrders() {
        // Rows with purchase data whose status is neither 2 nor 9.
        return query("purchase_data IS NOT NULL AND status NOT IN (?, ?)", "2", "9");
    }

    @Override
    public List<OrderItem> queryPendingOrders() {
        return query("purchase_data IS NOT NULL AND status = ? AND obfuscated_id NOT IN (SELECT order_id FROM "
                + HISTORY + ")", "2");
    }

    public void delete(String orderId) {
        helper.getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{String.valueOf(orderId)});
    }

    /** Notes that the server took the payment of this order. */
    public void addHistory(String orderId, String purchaseData) {
        ContentValues values = new ContentValues();
        values.put("order_id", orderId);
        values.put("purchase_data", purchaseData);
        values.put("time", System.currentTimeMillis());
        // Recording the same order id twice replaces the earlier entry and its time.
        helper.getWritableDatabase().insertWithOnConflict(HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private OrderItem findOne(String where, String arg) {
        // A null key returns null without running a query.
        if (arg == null) {
            return null;
        }
        // The limit "1" returns only the first match when several rows share the key.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, where, new String[]{arg}, null, null, null, "1")) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    private List<OrderItem> query(String where, String... args) {
        List<OrderItem> items = new ArrayList<>();
        // No sort order is given, so the rows come back in no fixed order.
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                items.add(read(c));
            }
        }
        return items;
    }

    private static OrderItem read(Cursor c) {
        // getColumnIndexOrThrow throws if the column is missing, so a table without a column fails
        // loudly rather than returning default values.
        OrderItem item = new OrderItem(c.getInt(c.getColumnIndexOrThrow("status")));
        item.orderId = c.getString(c.getColumnIndexOrThrow("order_id"));
        item.obfuscatedId = c.getString(c.getColumnIndexOrThrow("obfuscated_id"));
        item.shopItemId = c.getString(c.getColumnIndexOrThrow("shop_item_id"));
        item.goodsId = c.getString(c.getColumnIndexOrThrow("goods_id"));
        item.purchaseData = c.getString(c.getColumnIndexOrThrow("purchase_data"));
        item.signature = c.getString(c.getColumnIndexOrThrow("signature"));
        item.jumpUrl = c.getString(c.getColumnIndexOrThrow("jump_url"));
        item.channel = c.getString(c.getColumnIndexOrThrow("channel"));
        return item;
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // Schema version 1.
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Both tables use order_id as the primary key, which is what lets the REPLACE inserts
            // overwrite rows.
            db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, obfuscated_id TEXT, shop_item_id TEXT, goods_id TEXT,"
                    + " purchase_data TEXT, signature TEXT, jump_url TEXT, channel TEXT, status INTEGER)");
            db.execSQL("CREATE TABLE " + HISTORY + " (order_id TEXT PRIMARY KEY, purchase_data TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
