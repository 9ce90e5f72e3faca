package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The VIP card a store page offers: its title, its line of text, its icon and the link that opens
 * the VIP page.
 */
public class UserBookGalneNixVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String text;
    public String icon;
    public String href;

    /** Reads the optional record: a count, and with a positive count the record; null otherwise. */
    public static UserBookGalneNixVo read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        UserBookGalneNixVo vo = new UserBookGalneNixVo();
        in.recordBegin();
        vo.title = in.readString();
        vo.text = in.readString();
        vo.icon = in.readString();
        vo.href = in.readString();
        in.recordEnd();
        return vo;
    }
}
