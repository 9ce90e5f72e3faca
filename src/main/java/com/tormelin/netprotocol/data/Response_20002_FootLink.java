package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A link at the foot of the recharge tab of a chapter pay answer.
 */
public class Response_20002_FootLink implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String linkUrl;
}
