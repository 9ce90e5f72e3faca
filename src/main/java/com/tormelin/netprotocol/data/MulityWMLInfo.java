package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * One offer of the batch unlock list (several chapters at once): its title, whether it can be
 * bought now, its batch buy status (5 leaves the auto-buy setting alone) and its tracking data.
 */
public class MulityWMLInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public boolean enable;
    public int batchBuyStatus;
    public String sensorsData;
    public String eleSensorsData;
    public String rechargeSensorsData;

    public boolean isEnable() {
        return enable;
    }
}
