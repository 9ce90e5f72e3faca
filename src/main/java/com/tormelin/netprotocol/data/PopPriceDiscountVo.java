package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The chapter price discount that a pay answer offers in a pop-up; the reader shows it in its
 * discount dialog.
 */
public class PopPriceDiscountVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    /** What the discount gives, as the dialog says it. */
    public String content;
    public String btnText;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static PopPriceDiscountVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        PopPriceDiscountVo vo = new PopPriceDiscountVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.content = in.readString();
        vo.btnText = in.readString();
        in.recordEnd();
        return vo;
    }
}
