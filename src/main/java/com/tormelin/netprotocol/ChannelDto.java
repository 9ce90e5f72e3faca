package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * A channel of the store (a tab of its pages): its id, its name and the kind of page it shows
 * (pageType: the protocol that answers that page, 141, 143 or 144).
 */
public class ChannelDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public int channelId;
    public String name;
    public int pageType;

    public static ChannelDto read(NetReader in) {
        ChannelDto dto = new ChannelDto();
        in.recordBegin();
        dto.channelId = in.readInt();
        dto.name = in.readString();
        dto.pageType = in.readInt();
        in.recordEnd();
        return dto;
    }
}
