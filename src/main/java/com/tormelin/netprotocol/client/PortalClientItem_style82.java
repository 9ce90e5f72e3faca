package com.tormelin.netprotocol.client;

import com.tormelin.netprotocol.ProtocolData;

/**
 * An item of a STYLE_82 form of a style page, as the client keeps it, with the words searched
 * for when it is a search result.
 */
public class PortalClientItem_style82 extends ProtocolData.PortalItem_BaseStyle {
    public String searchKey;

    public PortalClientItem_style82() {
        ProtocolData.getInstance().super();
    }

    public void setsearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
