package com.tormelin.db.entity;

import java.io.Serializable;

/**
 * A user that messages are exchanged with: id, nick name, head and head frame pictures.
 */
public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String nickName;
    public String headUrl;
    public String headFrameUrl;
}
