/*
 * Supplies shared parts of a payment entity: a stored status, a chapter index that is never kept,
 * and an id taken from getId or, when that is empty, from the item id.
 */
package com.tormelin.payment;

import android.text.TextUtils;

import utils.DimenUtils;

public abstract class SuperPaymentEntity implements PaymentEntity {

    public int status;

    public SuperPaymentEntity() {
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The value is dropped; getChapterIndex always answers -1.
     */
    @Override
    public void setChapterIndex(int chapterIndex) {

    }

    @Override
    public int getChapterIndex() {
        return -1;
    }

    @Override
    public long getIdAsLong() {
        // Parses the resolved id with -1L passed as the fallback.
        return DimenUtils.parseLong(getResolvedId(), -1L);
    }

    /**
     * Returns the id, or else the part after the first "_" of the item id.
     */
    @Override
    public String getResolvedId() {
        String result = null;

        if (TextUtils.isEmpty(getId())) {
            if (!TextUtils.isEmpty(getItemId())) {
                // For item id "shop_42" this gives "42"; for "a_b_c" it gives "b"; with no
                // underscore the result stays null.
                String[] strings = getItemId().split("_");
                if (strings != null && strings.length > 1) {
                    result = strings[1];
                }
            }
        } else {
            result = getId();
        }

        return result;
    }

    /**
     * The argument is ignored.
     */
    public SuperPaymentEntity(int i) {
    }
}
