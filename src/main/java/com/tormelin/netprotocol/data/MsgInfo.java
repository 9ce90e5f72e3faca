package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A message pushed to the user (a system or friend message): who sent it to whom, its text and
 * the ndaction link it opens (act).
 */
public class MsgInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long msgid;
    public int type;
    /**
     * The sender's user id, nick name and head image.
     */
    public long uid;
    public String nick;
    public String head;
    /**
     * The receiver's user id, 0 for the signed-in user.
     */
    public long touid;
    public String msg;
    public String newMsg;
    public String act;
    public String badge;
    public int badgeCount;
    public int isvip;
    public int source;
    /**
     * The time it was sent, as text and in .NET ticks.
     */
    public String ts;
    public long ts2;
}
