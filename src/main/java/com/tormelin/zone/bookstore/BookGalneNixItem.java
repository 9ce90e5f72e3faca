/*
 * A book store list item that carries a UserBookGalneNixVo, reports type 6, and passes 0 to
 * BookStoreItem from both constructors.
 */
package com.tormelin.zone.bookstore;

import com.tormelin.netprotocol.data.UserBookGalneNixVo;

/**
 * VIP卡icon 列表数据item对象
 */
public class BookGalneNixItem extends BookStoreItem{

    public UserBookGalneNixVo vipVo;

    public BookGalneNixItem() {
        super(0);
    }

    @Override
    public int getType() {
        return 6;
    }

    public BookGalneNixItem(int ignored) {
        super(0);
    }
}
