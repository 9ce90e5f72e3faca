package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The limited-time discount pop-up an offer carries; the views that show it anchor it by
 * identity.
 */
public class LimitTimePopVo implements Serializable {
    private static final long serialVersionUID = 1L;
}
