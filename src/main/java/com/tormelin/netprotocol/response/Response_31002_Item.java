package com.tormelin.netprotocol.response;

import java.io.Serializable;

/**
 * The comments on one paragraph of a chapter: the paragraph's index and how many comments it has.
 */
public class Response_31002_Item implements Serializable {
    private static final long serialVersionUID = 1L;
    public int pIndex;
    public int commentCount;
}
