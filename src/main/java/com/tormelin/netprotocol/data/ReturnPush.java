package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The return offer of the reader: after how many pages turned back the return dialog shows, and
 * after how many pages turned on the send offer is asked for.
 */
public class ReturnPush implements Serializable {
    private static final long serialVersionUID = 1L;
    public int returnPageUpNum;
    public int sendPageUpNum;
}
