package com.tormelin.zone.style;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Where a paged form of a style page stands: the pages loaded (pageIndex, from 1), their size
 * and the number of records in all; the address of its pages and the form they add to.
 */
public class StylePagination {
    public int pageIndex;
    public int pageSize;
    public int recordNum;
    public String url;
    public ProtocolData.PortalForm form;

    public boolean hasMore() {
        return pageIndex * pageSize < recordNum;
    }
}
