package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.response.Response_30010_ShopGoodsInfo;

/**
 * The chapter-end goods of a chapter (the root of chapter_end_shop_active): the text of its
 * paragraph, shown only while the chapter-end answer says the goods show.
 */
public class ShopDataParaView extends TextView {
    private BookChapterInfo chapter;
    private Response_30010_ShopGoodsInfo goods;
    private ChapterEndShopPara paragraph;

    public ShopDataParaView(Context context) {
        super(context);
    }

    public ShopDataParaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(BookChapterInfo chapter, Response_30010_ShopGoodsInfo goods, ChapterEndShopPara paragraph) {
        this.chapter = chapter;
        this.goods = goods;
        this.paragraph = paragraph;
        boolean show = goods != null && goods.isShow;
        setVisibility(show ? View.VISIBLE : View.GONE);
        setText(show && paragraph.content != null ? paragraph.content.toString() : "");
    }

    public BookChapterInfo getChapter() {
        return chapter;
    }

    /** Drops what bind gave. */
    public void release() {
        chapter = null;
        goods = null;
        paragraph = null;
        setText("");
    }
}
