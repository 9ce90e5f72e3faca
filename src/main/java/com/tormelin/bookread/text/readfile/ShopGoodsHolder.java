package com.tormelin.bookread.text.readfile;

import com.tormelin.netprotocol.response.Response_30010;

/**
 * A chapter's shop goods: the chapter-end answer that carries them, the style to show them in and
 * whether that style is on.
 */
public class ShopGoodsHolder {
    public Response_30010 goodsInfo;
    public int style;
    public boolean enableShopStyle;
}
