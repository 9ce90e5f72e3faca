package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The ad-watch offer of a subscription module (style 4): its title on one or two lines, the
 * corner badge, the button, how many ads were watched of the most allowed, the show type and the
 * link that starts a watch.
 */
public class SubscribeModuleAdmobAdBanner implements Serializable {
    private static final long serialVersionUID = 1L;
    public String titleFirstLine;
    public String titleSecondLine;
    public String titleSubscript;
    public String btnTitle;
    public int currentWatchNum;
    public int maxWatchNum;
    public int showType;
    public String ndactionLink;

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static SubscribeModuleAdmobAdBanner read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        SubscribeModuleAdmobAdBanner record = new SubscribeModuleAdmobAdBanner();
        in.recordBegin();
        record.titleFirstLine = in.readString();
        record.titleSecondLine = in.readString();
        record.titleSubscript = in.readString();
        record.btnTitle = in.readString();
        record.currentWatchNum = in.readInt();
        record.maxWatchNum = in.readInt();
        record.showType = in.readInt();
        record.ndactionLink = in.readString();
        in.recordEnd();
        return record;
    }
}
