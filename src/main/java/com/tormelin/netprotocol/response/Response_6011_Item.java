package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One device of protocol 6011: its id, name, when it last signed in and whether it is blocked.
 */
public class Response_6011_Item implements Serializable {
    private static final long serialVersionUID = 1L;
    public String deviceGuid;
    public String deviceName;
    public String loginTime;
    public boolean isBlock;

    public static Response_6011_Item read(NetReader in) {
        Response_6011_Item item = new Response_6011_Item();
        item.deviceGuid = in.readString();
        item.deviceName = in.readString();
        item.loginTime = in.readString();
        item.isBlock = in.readInt() == 1;
        return item;
    }
}
