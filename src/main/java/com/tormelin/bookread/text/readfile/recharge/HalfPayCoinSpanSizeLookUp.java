package com.tormelin.bookread.text.readfile.recharge;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;

/**
 * How many of the coin grid's lines an entry takes: the half-size coin bundles (plain, paired,
 * whole-book at half size, and the style 9 bundles) take one, so that two stand together; every
 * other entry (titles, full-size bundles, VIP and card offers, subscription rows) takes them all.
 */
public class HalfPayCoinSpanSizeLookUp extends GridLayoutManager.SpanSizeLookup {
    private final PayCoinBundleAdapter adapter;
    private final GridLayoutManager layoutManager;

    public HalfPayCoinSpanSizeLookUp(PayCoinBundleAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return 1;
        }
        return isHalf(adapter.getItemViewType(position)) ? 1 : layoutManager.getSpanCount();
    }

    static boolean isHalf(int viewType) {
        return viewType == PayCoinBundleAdapter.STYLE_NONE
                || viewType == PayCoinBundleAdapter.STYLE_PAIR
                || viewType == PayCoinBundleAdapter.VIEW_TYPE_STYLE_7
                || viewType == PayCoinBundleAdapter.VIEW_TYPE_STYLE_9
                || viewType == PayCoinBundleAdapter.TYPE_COIN_BUNDLE_ACT;
    }
}
