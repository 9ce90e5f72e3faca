package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The real-time activity (the live notification) that the push SDK asks the open screen to fill
 * with its data.
 */
public class AndroidRealTimeActVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
