package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A bonus of the bonus list (3708) as it is paid: the pay method code, the store's shop item and
 * item ids, the price and what is paid, the bonus id, the pay method chosen for it and the data
 * that the order passes on.
 */
public class ChargeBonus_3708 implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String shopItem;
    public String itemId;
    public float price;
    public int actualPrice;
    public int id;
    public ThirdPayInfo selectedPayInfo;
    public String rechargeSensorsData;
    public String sensorsData;
    public String customData;
}
