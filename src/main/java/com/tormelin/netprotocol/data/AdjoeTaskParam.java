package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * Where an Adjoe offerwall opens from: its placement and the sub-ids its rewards are told apart by.
 */
public class AdjoeTaskParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String placement;
    public String firstSubId;
    public String secondSubId;
    public String thirdSubId;
    public String fourthSubId;
    public String fifthSubId;
}
