package com.tormelin.bookread.text.readfile;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The paragraph comment just written, kept until the reader adds it to its paragraph when the
 * comment screen returns.
 */
public class CommentHolder {

    public static ProtocolData.PCommentEntity pendingComment;
}
