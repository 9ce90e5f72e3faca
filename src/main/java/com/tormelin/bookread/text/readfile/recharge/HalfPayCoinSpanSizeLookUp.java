package com.tormelin.bookread.text.readfile.recharge;

import androidx.recyclerview.widget.GridLayoutManager;

import com.tormelin.bookread.text.readfile.PayCoinBundleAdapter;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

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

    /**
     * Read from the entry itself, not from the adapter's view type: that type asks the grid's line
     * groups, which ask these span sizes again. An entry whose type is not kept yet is a half-size
     * bundle unless it is the title or a card offer (styles 2 and 3).
     */
    @Override
    public int getSpanSize(int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return 1;
        }
        RechargeMixingAreaVo item = adapter.getItem(position);
        int viewType = PayCoinBundleAdapter.getStyleTag(item);
        if (viewType <= 0) {
            viewType = item == PayCoinBundleAdapter.titleItem ? PayCoinBundleAdapter.STYLE_SINGLE
                    : item.style == PayCoinBundleAdapter.STYLE_PAIR ? PayCoinBundleAdapter.VIEW_TYPE_STYLE_4
                    : item.style == PayCoinBundleAdapter.VIEW_TYPE_STYLE_3 ? PayCoinBundleAdapter.VIEW_TYPE_STYLE_3
                    : PayCoinBundleAdapter.STYLE_NONE;
        }
        return isHalf(viewType) ? 1 : layoutManager.getSpanCount();
    }

    static boolean isHalf(int viewType) {
        return viewType == PayCoinBundleAdapter.STYLE_NONE
                || viewType == PayCoinBundleAdapter.STYLE_PAIR
                || viewType == PayCoinBundleAdapter.VIEW_TYPE_STYLE_7
                || viewType == PayCoinBundleAdapter.VIEW_TYPE_STYLE_9
                || viewType == PayCoinBundleAdapter.TYPE_COIN_BUNDLE_ACT;
    }
}
