package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The coin shop screen that a chapter pay answer shows when the balance is short: its page style,
 * third-party pay style, whether the shop entrance shows and how long a subscription offer lasts
 * (counted from localCacheTime, the time its answer was saved).
 */
public class Response_20002_NewShopScreen implements Serializable {
    private static final long serialVersionUID = 1L;
    public int pageStyle;
    public int subscribeEffectMinutes;
    public boolean thirdNewStyle;
    public String thirdSensorsData;
    public boolean shopEntranceIsShow;
    public long localCacheTime;

    public void updateLocalCacheTime(long time) {
        localCacheTime = time;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself; null
     * otherwise.
     */
    public static Response_20002_NewShopScreen read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        Response_20002_NewShopScreen screen = new Response_20002_NewShopScreen();
        in.recordBegin();
        screen.pageStyle = in.readInt();
        screen.subscribeEffectMinutes = in.readInt();
        screen.thirdNewStyle = in.readInt() == 1;
        screen.thirdSensorsData = in.readString();
        screen.shopEntranceIsShow = in.readInt() == 1;
        in.recordEnd();
        return screen;
    }
}
