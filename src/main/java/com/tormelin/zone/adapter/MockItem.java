package com.tormelin.zone.adapter;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A widget (mock) row of a style page: a PortalItem_Style7 of a form.
 */
public class MockItem extends AdapterItem {
    public final ProtocolData.PortalItem_Style7 mock;

    public MockItem(ProtocolData.PortalItem_Style7 mock) {
        super(ItemType.H);
        this.mock = mock;
    }
}
