package com.tormelin.bookread.text.readfile;

import com.tormelin.netprotocol.response.Response_30010;
import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import textfile.OffsetMap;

/**
 * What a chapter file shows after its text: the ad slots, the chapter-end goods and the chapter's
 * extras. The chapter cache sets them, then apply() turns them into the pieces (OffsetMaps) that
 * follow the text, in the kinds that TextParagraph makes pages of.
 */
public class ChapterStateHelper {
    /** The kind of the chapter-end goods piece (TextParagraph makes a ChapterEndShopPara of it). */
    public static final int KIND_SHOP = 6;

    private final ChapterFile file;
    private boolean adShow;
    private OffsetMap.Entry adConfig;
    private List<OffsetMap.Block> adItems;
    private Response_30010_ShopGoodsInfo shopGoods;
    private Response_30010 shopResponse;
    private List<?> pageInfos;
    private Object chapterExtra;
    private List<OffsetMap> endPieces = Collections.emptyList();

    public ChapterStateHelper(ChapterFile file) {
        this.file = file;
    }

    /** Forgets every extra (a local file has none). */
    public void clear() {
        adShow = false;
        adConfig = null;
        adItems = null;
        shopGoods = null;
        shopResponse = null;
        pageInfos = null;
        chapterExtra = null;
        endPieces = Collections.emptyList();
    }

    public void setAdShow(boolean adShow) {
        this.adShow = adShow;
    }

    public boolean isAdShow() {
        return adShow;
    }

    public void setAdData(OffsetMap.Entry config, List<OffsetMap.Block> items) {
        adConfig = config;
        adItems = items;
    }

    public void setShopGoods(Response_30010_ShopGoodsInfo goods) {
        shopGoods = goods;
    }

    public void setShopResponse(Response_30010 response) {
        shopResponse = response;
    }

    public void setPageInfos(List<?> pageInfos) {
        this.pageInfos = pageInfos;
    }

    public void setChapterExtra(Object chapterExtra) {
        this.chapterExtra = chapterExtra;
    }

    /**
     * Makes the pieces that follow the chapter's text from what is set: the goods piece when the
     * goods show. Each starts where the text ends.
     */
    public void apply() {
        List<OffsetMap> pieces = new ArrayList<>();
        if (shopGoods != null && shopGoods.isShow) {
            OffsetMap goods = new OffsetMap();
            goods.kind = KIND_SHOP;
            goods.text = "";
            goods.extraData = shopGoods;
            pieces.add(goods);
        }
        endPieces = pieces;
    }

    /** The pieces apply() made, in order. */
    public List<OffsetMap> getEndPieces() {
        return endPieces;
    }

    public ChapterFile getFile() {
        return file;
    }
}
