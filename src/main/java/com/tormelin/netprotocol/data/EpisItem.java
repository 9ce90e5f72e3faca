package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * One episode of a series as its episode list gives it: its id, its index in the series (from 0),
 * the number shown for it, whether it is locked and whether it is an early-access episode.
 */
public class EpisItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public long episId;
    public int episIndex;
    public int episNum;
    public boolean isLock;
    public boolean isPlayAhead;

    public EpisItem() {
    }

    /** An entry for an episode whose detail is already at hand: a free one is not locked. */
    public EpisItem(long episId, int episNum, boolean isFree) {
        this.episId = episId;
        this.episNum = episNum;
        this.episIndex = Math.max(episNum - 1, 0);
        this.isLock = !isFree;
    }

    /** Reads one record, fields in declared order. */
    public static EpisItem read(NetReader in) {
        EpisItem item = new EpisItem();
        in.recordBegin();
        item.episId = in.readInt64();
        item.episIndex = in.readInt();
        item.episNum = in.readInt();
        item.isLock = in.readInt() == 1;
        item.isPlayAhead = in.readInt() == 1;
        in.recordEnd();
        return item;
    }
}
