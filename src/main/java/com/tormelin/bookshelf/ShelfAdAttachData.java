package com.tormelin.bookshelf;

import com.tormelin.advertise.AdLoader;
import com.tormelin.netprotocol.ProtocolData;

/**
 * What an ad entry of the shelf carries: the shelf's ad setting it was placed by and the loaded
 * ad.
 */
public class ShelfAdAttachData {
    public final int position;
    public ProtocolData.ShelfAdInfo adInfo;
    public AdLoader adLoader;

    public ShelfAdAttachData(int position) {
        this.position = position;
    }
}
