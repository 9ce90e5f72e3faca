package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The tip of reading without ads that a list or a book's page shows: whether the reader still
 * has ad-free reads (hasAdFreeNum), and the tip's text.
 */
public class AdFreeListHeaderVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean hasAdFreeNum;
    public String adFreeTip;
}
