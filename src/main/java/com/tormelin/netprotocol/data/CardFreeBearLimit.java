package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The limited free-reading card offered on the pay panel: its titles and tip, the button (a price
 * when btnTitleIsPrice), the prices with their amounts for local price conversion, the link that
 * buys it and its tracking data.
 */
public class CardFreeBearLimit implements Serializable {
    private static final long serialVersionUID = 1L;
    public String timesTitle;
    public String subTitle;
    public String tip;
    public String discountTitle;
    public String priceTitle;
    public float priceTitleFloat;
    public String originalPriceTitle;
    public float originalPriceTitleFloat;
    public String btnTitle;
    public boolean btnTitleIsPrice;
    public float btnTitleFloat;
    public String href;
    public String sensorsData;
    public String eleSensorsData;
}
