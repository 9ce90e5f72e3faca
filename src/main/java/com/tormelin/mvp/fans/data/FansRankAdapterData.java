package com.tormelin.mvp.fans.data;

import com.tormelin.netprotocol.response.FansRankModel;

import java.util.List;

/**
 * An item of the fans list: the first three fans together (top), or one fan after them (item).
 */
public class FansRankAdapterData {
    public final FansRankModel.FansItem item;
    public final List<FansRankModel.FansItem> top;

    public FansRankAdapterData(FansRankModel.FansItem item, List<FansRankModel.FansItem> top) {
        this.item = item;
        this.top = top;
    }

    public FansRankAdapterData(FansRankModel.FansItem item) {
        this(item, null);
    }
}
