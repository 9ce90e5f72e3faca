package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.UserBookGalneNixVo;

/**
 * The lists of a store page as its frame shows them (dto.ResponseConverter makes it from a page's
 * answer).
 */
public class DtoResult extends ProtocolData.DtoResult {
    private static final long serialVersionUID = 1L;
    /** The VIP card the page offers above its lists, or null. */
    public UserBookGalneNixVo vip;
    /** More of the page follows the part shown. */
    public boolean hasMore;
}
