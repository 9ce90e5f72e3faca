package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;

/**
 * The pay table of a shelf or pay panel; here only what its hosts hear of it (ItemListener): the
 * balance's refresh, the coin shop's entry, its rows coming into sight, its banners and free-card
 * offers, and the panel's taps. Each has nothing to do unless a host overrides it.
 */
public final class BookShelfTableLayout {
    private BookShelfTableLayout() {
    }

    public interface ItemListener {
        default void refresh() {
        }

        default void onOpenCoinShop(View view) {
        }

        default void onRowExposed(View view, String visibleRows, int row, String sensorsData) {
        }

        default void onSubscribeBannerClick(View view, SubscribeModuleBanner banner, int position) {
        }

        default void onCollectChanged(boolean isCollect) {
        }

        default void onFreeLimitCardClick(View view, CardFreeBearLimit freeCard, int position) {
        }

        default void onPanelClick(View view) {
        }

        default void onCancel() {
        }
    }
}
