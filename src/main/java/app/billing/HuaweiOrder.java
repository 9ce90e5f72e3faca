/*
 * Room entity for table T_Order_Huawei: one row per order, holding its id, item type, coupon, jump
 * URL, purchase info and signature, with state taking one of the STATE_ values.
 */
package app.billing;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "T_Order_Huawei")
public class HuaweiOrder {

    public static final int STATE_INIT = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILED = 2;

    /**
     * With autoGenerate, a rowId of 0 counts as unset and Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int rowId;

    @ColumnInfo(name = "state")
    public int state;

    @ColumnInfo(name = "orderid")
    public String orderId;

    @ColumnInfo(name = "itemtype")
    public int itemType;

    @ColumnInfo(name = "couponId")
    public String couponId;

    @ColumnInfo(name = "jumpurl")
    public String jumpUrl;

    @ColumnInfo(name = "purchaseinfo")
    public String purchaseInfo;

    @ColumnInfo(name = "signature")
    public String signature;

    public HuaweiOrder() {
    }

    /**
     * The argument is ignored; all fields keep their defaults.
     */
    public HuaweiOrder(int unused) {
    }

}
