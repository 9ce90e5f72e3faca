package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The banner of a subscription module: the link it opens and its tracking data.
 */
public class SubscribeModuleBanner implements Serializable {
    private static final long serialVersionUID = 1L;
    public String href;
    public String sensorsData;
}
