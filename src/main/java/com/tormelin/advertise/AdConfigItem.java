package com.tormelin.advertise;

/**
 * An ad config that a link or page gave, with the request it serves: the book and ad position
 * that tracking reports it under.
 */
public class AdConfigItem extends AdvertiseHelper.AdConfig {
    /**
     * The ad position this config fills; 0 leaves it to the request.
     */
    public final int adPosition;

    public AdRequest2 request;

    public AdConfigItem(int adPosition) {
        this.adPosition = adPosition;
    }
}
