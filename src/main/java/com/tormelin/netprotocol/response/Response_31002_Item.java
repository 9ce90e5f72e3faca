package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The comments on one paragraph of a chapter: the paragraph's index, how many comments it has, and
 * the page of them last fetched (protocol 31003).
 */
public class Response_31002_Item implements Serializable {
    private static final long serialVersionUID = 1L;
    public int pIndex;
    public int commentCount;
    public ArrayList<ProtocolData.PCommentEntity> commentData;
}
