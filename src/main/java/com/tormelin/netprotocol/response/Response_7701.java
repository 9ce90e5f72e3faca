package com.tormelin.netprotocol.response;

import c7.ListReader;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 7701: one comment, one reply and a list of comment groups, all parsed from
 * a single byte buffer.
 */
public class Response_7701 extends SuperByteNdData {
    private static final long serialVersionUID = 1L;
    public ProtocolData.H5ReturnComment comment;
    public ProtocolData.H5ReturnReply reply;
    public ArrayList<ProtocolData.CommentDataList> commentDataList;
    public long actionNewCount;
    public String actionNewCountString;
    public String message;
    public int actionNewStatus;

    public Response_7701(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Every read consumes the buffer in sequence, so the read order must match the server
        // layout exactly. Adding, dropping or reordering one read shifts every later field.
        NetReader in = new NetReader(data);
        // If the check fails, nothing is parsed and all fields keep their defaults. The result
        // state and error message are still copied at the end.
        if (in.check()) {
            int count = in.readInt();
            // A non-positive record count leaves comment, reply and commentDataList null.
            if (count > 0) {
                in.recordBegin();
                this.actionID = in.readString();
                this.applicationID = in.readString();
                this.nextUpdateTimeSpan = in.readInt();
                this.message = in.readString();
                this.actionNewStatus = in.readInt();
                this.actionNewCount = in.readInt64();
                this.actionNewCountString = in.readString();
                count = in.readInt();
                // The comment is optional: with a count of zero or less it stays null and none of
                // its fields are read.
                if (count > 0) {
                    comment = ProtocolData.getInstance().new H5ReturnComment();
                    in.recordBegin();
                    comment.commentId = in.readString();
                    comment.content = in.readString();
                    comment.headUrl = in.readString();
                    comment.sendTime = in.readString();
                    comment.senderId = in.readInt64();
                    comment.senderName = in.readString();
                    comment.title = in.readString();
                    comment.userSource = in.readInt();
                    comment.heroLvImgUrl = in.readString();
                    comment.senderLvImg = in.readString();
                    in.recordEnd();
                }
                count = in.readInt();
                // The reply follows the same optional pattern and stays null unless its count is
                // positive.
                if (count > 0) {
                    reply = ProtocolData.getInstance().new H5ReturnReply();
                    in.recordBegin();
                    reply.content = in.readString();
                    reply.headUrl = in.readString();
                    reply.replyTime = in.readString();
                    reply.senderId = in.readInt64();
                    reply.senderName = in.readString();
                    reply.toName = in.readString();
                    reply.userSource = in.readInt();
                    reply.replyId = in.readInt64();
                    reply.heroLvImgUrl = in.readString();
                    reply.senderLvImg = in.readString();
                    in.recordEnd();
                }
                // Once the outer record is present, the list is created before the count is read.
                // A count of zero gives an empty list rather than null.
                commentDataList = new ArrayList<ProtocolData.CommentDataList>();
                count = in.readInt();
                for (int i = 0; i < count; i++) {
                    ProtocolData.CommentDataList _item = ProtocolData.getInstance().new CommentDataList();

                    _item.dataItemList = ListReader.readList(in);
                    int _countDataItemList = in.readInt();
                    // Each data item is read inside its own record. Its reply and support lists
                    // are read partway through, between hasUpVote and commentID, not after it.
                    for (int dataItemListIndex = 0; dataItemListIndex < _countDataItemList; dataItemListIndex++) {
                        ProtocolData.DataItemList item0 = ProtocolData.getInstance().new DataItemList();
                        in.recordBegin();
                        item0.img = in.readString();
                        item0.bookHref = in.readString();
                        item0.userName = in.readString();
                        item0.userNameHref = in.readString();
                        item0.subTitle = in.readString();
                        item0.commentTitle = in.readString();
                        item0.content = in.readString();
                        item0.statInfo = in.readString();
                        item0.score = in.readInt();
                        item0.upCount = in.readString();
                        item0.msgCount = in.readString();
                        item0.rewardCoin = in.readString();
                        item0.isClub = in.readInt();
                        item0.isUp = in.readInt();
                        item0.isParagraph = in.readInt();
                        item0.replyHref = in.readString();
                        item0.maxRows = in.readInt();
                        item0.isCommentDetail = in.readInt();
                        item0.hasUpVote = in.readInt();

                        //评论
                        item0.replyList = new ArrayList<ProtocolData.CommentsReplyItem>();
                        int _countReplyList = in.readInt();
                        for (int ii = 0; ii < _countReplyList; ii++) {
                            ProtocolData.CommentsReplyItem item1 = ProtocolData.getInstance().new CommentsReplyItem();
                            in.recordBegin();
                            item1.userName = in.readString();
                            item1.content = in.readString();
                            item1.score = in.readInt();
                            item1.isClub = in.readInt();
                            item1.isUp = in.readInt();
                            item1.replyHref = in.readString();
                            item1.maxRows = in.readInt();
                            item1.isCommentDetail = in.readInt();
                            item1.hasUpVote = in.readInt();
                            item1.commentID = in.readInt64();
                            item1.imgType = in.readInt();
                            item1.toName = in.readString();
                            in.recordEnd();
                            // Here ii always equals the list's current size, so this appends and
                            // keeps wire order.
                            item0.replyList.add(ii, item1);
                        }
                        // These fields follow the reply list in the stream and must stay after its
                        // loop.
                        item0.commentID = in.readString();
                        item0.iD = in.readString();

                        item0.imgType = in.readInt();
                        item0.rightInfo = in.readString();
                        item0.supportList = in.readString();
                        item0.levelImgUrl = in.readString();
                        item0.giftImgUrl = in.readString();
                        item0.giftNum = in.readInt();
                        item0.nType = in.readInt();
                        item0.isVip = in.readInt();
                        item0.chapterName = in.readString();
                        item0.headFrameUrl = in.readString();
                        item0.href = in.readString();
                        item0.commentSource = in.readInt();
                        item0.toUser = in.readInt64();
                        item0.replyCommentId = in.readInt64();
                        item0.commentDetailSupports = new ArrayList<ProtocolData.CommentDetailSupport>();
                        int _countCommentDetailSupports = in.readInt();
                        // Each support entry carries its own child list, read inside the entry's
                        // record before that record closes.
                        for (int iii = 0; iii < _countCommentDetailSupports; iii++) {
                            ProtocolData.CommentDetailSupport item5 = ProtocolData.getInstance().new CommentDetailSupport();
                            in.recordBegin();
                            item5.iD = in.readString();
                            item5.href = in.readString();
                            item5.recordCount = in.readInt();
                            item5.childList = new ArrayList<ProtocolData.CommentDetailSupport_Child>();
                            int _countChildList = in.readInt();
                            for (int iiii = 0; iiii < _countChildList; iiii++) {
                                ProtocolData.CommentDetailSupport_Child item6 = ProtocolData.getInstance().new CommentDetailSupport_Child();
                                in.recordBegin();
                                item6.title = in.readString();
                                item6.href = in.readString();
                                item6.isPrivate = in.readInt();
                                item6.headFrameUrl = in.readString();
                                in.recordEnd();
                                item5.childList.add(iiii, item6);
                            }
                            in.recordEnd();
                            item0.commentDetailSupports.add(iii, item5);
                        }
                        in.recordEnd();
                        _item.dataItemList.add(dataItemListIndex, item0);
                    }
                    in.recordEnd();
                    commentDataList.add(i, _item);

                }
                in.recordEnd();
            }

        }
        // This runs whether or not parsing happened, so callers always see the reader's result and
        // message.
        this.resultState = in.getResult();
        this.errMsg = in.getErrorMsg();
    }
}
