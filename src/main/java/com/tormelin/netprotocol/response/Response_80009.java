package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.SeriesVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 80009, what the reader shows of the open book: new comments, whether it has
 * a robot voice and a dubbed voice (with its link), every how many chapters a break page comes,
 * the reader's subscription (1 subscribed), the invite and close links, the series related to
 * the book (null for none) and the link to more related series.
 */
public class Response_80009 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public int newCommentCount;
    public boolean hasRobotVoice;
    public int intervalChapterNum;
    public boolean hasVoice;
    public String voiceLink;
    public int bookSubscribeStatus;
    public String inviteFriendsCodeLink;
    public String closeLink;
    public SeriesVo relatedSeries;
    public String relatedSeriesMoreAction;

    public Response_80009() {
    }

    public Response_80009(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                newCommentCount = in.readInt();
                hasRobotVoice = in.readInt() == 1;
                intervalChapterNum = in.readInt();
                hasVoice = in.readInt() == 1;
                voiceLink = in.readString();
                bookSubscribeStatus = in.readInt();
                inviteFriendsCodeLink = in.readString();
                closeLink = in.readString();
                relatedSeries = SeriesVo.read(in);
                relatedSeriesMoreAction = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
