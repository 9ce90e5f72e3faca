package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The half-screen ad unlock offer: the text it shows (HalfScreenAdContent reads it).
 */
public class HalfScreenAdUnlockActVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String content;
}
