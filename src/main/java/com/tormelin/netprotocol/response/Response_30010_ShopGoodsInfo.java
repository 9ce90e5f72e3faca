package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The goods that the reader shows at a chapter's end, from the chapter-end answer (30010); isShow
 * says whether they show at all.
 */
public class Response_30010_ShopGoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isShow;

    /**
     * Reads the optional record: a count, and with a positive count the record itself; null
     * otherwise.
     */
    public static Response_30010_ShopGoodsInfo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_30010_ShopGoodsInfo info = new Response_30010_ShopGoodsInfo();
        in.recordBegin();
        info.isShow = in.readInt() == 1;
        in.recordEnd();
        return info;
    }
}
