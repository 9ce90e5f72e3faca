/*
 * A single callback that takes a view and the shop-screen response to display.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;

public interface ShopScreenCallback {
    void showShopScreen(View v, Response_20002_NewShopScreen response_20002_shopScreen);
}
