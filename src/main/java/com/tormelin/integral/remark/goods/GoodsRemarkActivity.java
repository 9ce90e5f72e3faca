package com.tormelin.integral.remark.goods;

import com.tormelin.zone.personal.MetaDetail;

/**
 * The goods the account took in exchange for its points.
 */
public class GoodsRemarkActivity extends MetaDetail {
    @Override
    protected Meta meta() {
        return Meta.exchange;
    }
}
