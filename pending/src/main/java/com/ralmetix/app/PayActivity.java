package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralmetix.protocol.base.PayConst;

/**
 * Base of the pay screens of the payment module (Google Play: iCDPayGooglePlayPay). The screen
 * that pays by a pay code is started for a result with the item to buy; the fields below hold
 * what its intent carried. The coin shop and bundle pages read the page source under the keys
 * below.
 */
public abstract class PayActivity extends BaseActivity {
    /** Where the reader came from (the page source the pay pages send). */
    public static final String KEY_PAGE_SOURCE = "pageSource";
    public static final String PAGE_SOURCE_KEY = KEY_PAGE_SOURCE;
    public static final String KEY_PAY_SOURCE = KEY_PAGE_SOURCE;
    public static final String EXTRA_PAY_ID = KEY_PAGE_SOURCE;
    /** The style of the coin shop that opens ("half": the half-screen one). */
    public static final String SHOP_STYLE_KEY = "shopStyle";
    public static final String KEY_FROM = SHOP_STYLE_KEY;
    public static final String KEY_SOURCE = SHOP_STYLE_KEY;
    public static final String EXTRA_SOURCE = SHOP_STYLE_KEY;

    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_MONEY = "money";
    public static final String EXTRA_SHOP_ITEM_ID = "shopItemId";
    public static final String EXTRA_COUPON_ID = "couponId";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ITEM_ID = "itemId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_ACTUAL_PRICE = "actualPrice";

    public int code;
    public String priceValue;
    public String shopItemId;
    public long couponId;
    public int id;
    public String itemId;
    public String title;
    public String actualPrice;

    /** The pay code this screen pays by. */
    public abstract int getPayType();

    /**
     * Starts the pay screen of code for itemId, for a result under requestCode. False when no
     * screen pays by that code, so that the caller offers the coin shop instead.
     */
    public static boolean startPay(Activity activity, int requestCode, int code, String money, String shopItemId,
                                   long couponId, int id, String itemId, String title, Bundle extras,
                                   String actualPrice) {
        if (activity == null || code != PayConst.CODE_GOOGLE_PLAY) {
            return false;
        }
        Intent intent = new Intent(activity, iCDPayGooglePlayPay.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_CODE, code);
        intent.putExtra(EXTRA_MONEY, money);
        intent.putExtra(EXTRA_SHOP_ITEM_ID, shopItemId);
        intent.putExtra(EXTRA_COUPON_ID, couponId);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_ITEM_ID, itemId);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ACTUAL_PRICE, actualPrice);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        code = intent.getIntExtra(EXTRA_CODE, getPayType());
        priceValue = intent.getStringExtra(EXTRA_MONEY);
        shopItemId = intent.getStringExtra(EXTRA_SHOP_ITEM_ID);
        couponId = intent.getLongExtra(EXTRA_COUPON_ID, 0L);
        id = intent.getIntExtra(EXTRA_ID, 0);
        itemId = intent.getStringExtra(EXTRA_ITEM_ID);
        title = intent.getStringExtra(EXTRA_TITLE);
        actualPrice = intent.getStringExtra(EXTRA_ACTUAL_PRICE);
        super.onCreate(savedInstanceState);
    }
}
