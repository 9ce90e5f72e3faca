/*
 * Declares a parcelable payment item with accessors for title, ids, price, channel, source, status
 * and flags, plus constants for status, type and flag values.
 */
package com.tormelin.payment;

import android.os.Parcelable;

public interface PaymentEntity extends Parcelable {

    /**
     * Apart from STATE_NONE each state is a single bit (1, 2, 4, 8), while the TYPE values count
     * up 0, 1, 2.
     */
    int STATE_NONE = 0x00;
    int STATE_PENDING = 0x01;
    int STATE_PAID = 0x02;
    int STATE_REFUNDED = 0x04;
    int STATE_CLOSED = 0x08;

    int TYPE_NORMAL = 0x00;
    int TYPE_FIRST_CHARGE = 0x01;
    int TYPE_SUBSCRIBE = 0x02;

    /**
     * FLAG_SELECTED is bit 1 of the value handled by setFlags and getFlags.
     */
    int FLAG_NONE = 0x00;
    int FLAG_SELECTED = 0x01;

    void setTitle(String value);

    String getTitle();

    void setBookId(String bookId);

    void setOrderId(String value);

    void setRemark(String value);

    void setDetail(String value);

    void setCount(int value);

    int getCount();

    void setPaySource(String value);

    void setPayChannel(int payChannel);

    void setSensorsData(String data);

    void setItemId(String id);

    void setChapterIndex(int chapterIndex);

    void setPayType(int type);

    void setPrice(String price);

    String getId();

    String getPayUrl();

    String getCustomData();

    void setCustomData(String data);

    String getItemId();

    int getPayType();

    String getSourceTag();

    void setSourceTag(String sourceTag);

    String getPaySource();

    int getPayChannel();

    void setSubtitle(String subtitle);

    String getSubtitle();

    String getName();

    void setName(String name);

    String getPrice();

    String getDescription();

    void setDescription(String action);

    int getStatus();

    void setStatus(int status);

    String getOrderId();

    void setFlags(int flag);

    int getFlags();

    String getRemark();

    String getBookId();

    int getChapterIndex();

    /**
     * SuperPaymentEntity derives this from getResolvedId.
     */
    long getIdAsLong();

    String getResolvedId();
}
