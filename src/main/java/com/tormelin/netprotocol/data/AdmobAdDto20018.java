package com.tormelin.netprotocol.data;

import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * The watch-an-ad offer of a chapter pay answer (20018): what the ad pays (awardType 1 unlocks the
 * chapter), how it shows (showType), how many ads were watched of the most allowed, its texts and
 * link, and for a browse task the seconds to browse and to guide.
 */
public class AdmobAdDto20018 implements Serializable {
    private static final long serialVersionUID = 1L;
    public int awardType;
    public int showType;
    public boolean watchable;
    public int currentWatchNum;
    public int maxWatchNum;
    public String titleFirstLine;
    public String ndactionLink;
    public String sensorsData;
    public String extraParam;
    public int browsingSeconds;
    public int guideSeconds;
    public String browsingText;
    public String fireFlyTaskInfo;

    public AdmobAdDto20018() {
    }

    /**
     * A copy of another offer, so that a count can change without touching the cached answer.
     */
    public AdmobAdDto20018(AdmobAdDto20018 other) {
        awardType = other.awardType;
        showType = other.showType;
        watchable = other.watchable;
        currentWatchNum = other.currentWatchNum;
        maxWatchNum = other.maxWatchNum;
        titleFirstLine = other.titleFirstLine;
        ndactionLink = other.ndactionLink;
        sensorsData = other.sensorsData;
        extraParam = other.extraParam;
        browsingSeconds = other.browsingSeconds;
        guideSeconds = other.guideSeconds;
        browsingText = other.browsingText;
        fireFlyTaskInfo = other.fireFlyTaskInfo;
    }

    /**
     * A browse task pays for time spent on a page instead of a watched ad.
     */
    public boolean isBrowseTask() {
        return browsingSeconds > 0;
    }

    /**
     * Reads the optional record: a count, and with a positive count the record itself (its fields
     * in the order declared); null otherwise.
     */
    public static AdmobAdDto20018 read(NetReader in) {
        if (in.readInt() <= 0) {
            return null;
        }
        AdmobAdDto20018 record = new AdmobAdDto20018();
        in.recordBegin();
        record.awardType = in.readInt();
        record.showType = in.readInt();
        record.watchable = in.readInt() == 1;
        record.currentWatchNum = in.readInt();
        record.maxWatchNum = in.readInt();
        record.titleFirstLine = in.readString();
        record.ndactionLink = in.readString();
        record.sensorsData = in.readString();
        record.extraParam = in.readString();
        record.browsingSeconds = in.readInt();
        record.guideSeconds = in.readInt();
        record.browsingText = in.readString();
        record.fireFlyTaskInfo = in.readString();
        in.recordEnd();
        return record;
    }
}
