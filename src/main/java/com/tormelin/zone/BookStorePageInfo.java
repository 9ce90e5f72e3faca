package com.tormelin.zone;

import com.tormelin.netprotocol.ChannelDto;

/**
 * A page of the store as its tab names it: the channel it shows and its place among the tabs.
 */
public class BookStorePageInfo {
    public final ChannelDto channel;
    public final int index;

    public BookStorePageInfo(ChannelDto channel, int index) {
        this.channel = channel;
        this.index = index;
    }
}
