package com.tormelin.bookread.text.readfile;

import android.view.View;

import com.tormelin.netprotocol.data.StoreSvipDto;

/**
 * A shown super VIP offer: its view, its offer and its place in its list. The panels that show
 * one tell a VipItemListener of taps and of the offer being seen; the other accessor names are
 * the ones some of its callers use.
 */
public interface VipItemView {
    /** Hears a VIP offer; each panel takes the calls it needs. */
    interface VipItemListener {
        default void onItemClick(VipItemView item) {
            onBuyClick(item);
        }

        default void onBuyClick(VipItemView item) {
        }

        default void onItemExpose(VipItemView item) {
            onExpose(item);
        }

        default void onItemExposed(VipItemView item) {
            onItemExpose(item);
        }

        default void onExpose(VipItemView item) {
        }
    }

    View getItemRoot();

    StoreSvipDto getItemData();

    int getItemPosition();

    default View getView() {
        return getItemRoot();
    }

    default StoreSvipDto getData() {
        return getItemData();
    }

    default View getItemView() {
        return getItemRoot();
    }

    default View getVipItem() {
        return getItemRoot();
    }

    default StoreSvipDto getStoreSvip() {
        return getItemData();
    }

    default StoreSvipDto getSvipDto() {
        return getItemData();
    }

    default int getPosition() {
        return getItemPosition();
    }

    default View getAnchorView() {
        return getItemRoot();
    }

    default StoreSvipDto getCurrentData() {
        return getItemData();
    }
}
