package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The battery compartment tip of the reading page: its text, the link a tap opens and its
 * tracking data.
 */
public class BatteryCompartmentDto implements Serializable {
    private static final long serialVersionUID = 1L;
    public String text;
    public String href;
    public String sensorsData;
}
