/*
 * A chapter-end shop slot: it keeps the shop goods from the 30010 answer, inflates its view from
 * the chapter_end_shop_active layout, and binds the slot data and goods into that view. On release
 * it lets a view that was built release itself.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;

import page.PageContext;

/**
 * 章末购买信息
 */
public class ChapterEndShopPara extends BaseSlotPage<ShopDataParaView> {

    public Response_30010_ShopGoodsInfo shopGoodsInfo;

    /**
     * Static, so it is read from AppConfig once and shared by every instance.
     */
    public static boolean enableShopStyle = AppConfig.enableShopStyle;

    /**
     * The copy shares the same goods object as the original.
     */
    public ChapterEndShopPara(ChapterEndShopPara other) {
        super(other);
        shopGoodsInfo = null;
        this.shopGoodsInfo = other.shopGoodsInfo;
    }

    public ChapterEndShopPara(Context context, StringBuffer sb, Response_30010_ShopGoodsInfo extra, PageContext pageSize) {
        // The slot takes its width from the page context.
        super(context, sb, pageSize.getWidth(), null);
        this.shopGoodsInfo = extra;
    }

    @Override
    public ShopDataParaView createView(Context context) {
        // Inflating with a null parent means the layout's root layout parameters are not applied.
        return (ShopDataParaView) LayoutInflater.from(context).inflate(R.layout.chapter_end_shop_active, null);
    }

    @Override
    public void onBind(ShopDataParaView view) {
        view.bind(getSlotData(), shopGoodsInfo, this);
    }

    @Override
    public void onRelease() {
        // When no view has been built there is nothing to release.
        View view = this.contentView;
        if (view != null)
            ((ShopDataParaView) view).release();
    }
}
