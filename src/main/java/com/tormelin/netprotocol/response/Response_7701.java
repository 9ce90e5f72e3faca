/*
 * Decodes the byte payload of response 7701 into public fields: header values, an action status,
 * message and count, then an optional comment, an optional reply, and a list of comment groups
 * whose items carry nested reply and support lists. parseData moves one NetReader forward through
 * the buffer, so each read must match the order and width the sender writes; adding, dropping or
 * reordering one read shifts every field after it. Each optional block or list is preceded by an
 * int count, and records are bracketed by recordBegin and recordEnd calls. resultState and errMsg
 * are copied from the reader at the end, also when check fails.
 */
package com.tormelin.netprotocol.response;

import c7.ListReader;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.SuperByteNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * actionID, applicationID, nextUpdateTimeSpan, resultState and errMsg are inherited from
 * SuperByteNdData and are filled in by parseData.
 */
public class Response_7701 extends SuperByteNdData {
    private static final long serialVersionUID = 1L;
    /**
     * Stays null unless the count read after actionNewCountString is positive; reply follows the
     * same rule with its own count.
     */
    public ProtocolData.H5ReturnComment comment;
    public ProtocolData.H5ReturnReply reply;
    /**
     * Null when check fails or the first count is not positive; otherwise a new list filled in
     * wire order.
     */
    public ArrayList<ProtocolData.CommentDataList> commentDataList;
    /**
     * Read as a 64-bit value; its text form arrives separately in actionNewCountString, so neither
     * is derived from the other here.
     */
    public long actionNewCount;
    public String actionNewCountString;
    public String message;
    public int actionNewStatus;

    public Response_7701(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        // When check returns false nothing is read, the data fields keep whatever they held, and
        // only resultState and errMsg are updated below.
        if (in.check()) {
            // The first int gates the whole body: zero or a negative value skips every read below.
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                this.actionID = in.readString();
                this.applicationID = in.readString();
                this.nextUpdateTimeSpan = in.readInt();
                this.message = in.readString();
                this.actionNewStatus = in.readInt();
                this.actionNewCount = in.readInt64();
                this.actionNewCountString = in.readString();
                // The count variable is reused for each section; a positive value reads exactly
                // one comment record, so a value above one still yields a single comment.
                count = in.readInt();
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
                // The reply block has its own count; replyId and senderId are 64-bit reads while
                // the text fields are strings.
                count = in.readInt();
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
                // Created before the group count is read, so an empty group section leaves an
                // empty list rather than null.
                commentDataList = new ArrayList<ProtocolData.CommentDataList>();
                count = in.readInt();
                // Example: a group count of 2 with item counts 3 and 0 yields two groups, the
                // first holding three items and the second none; a negative count reads no groups.
                for (int i = 0; i < count; i++) {
                    ProtocolData.CommentDataList group = ProtocolData.getInstance().new CommentDataList();

                    // The item list object comes from ListReader.readList before the item count is
                    // read, and items are then inserted at their loop index.
                    group.dataItemList = ListReader.readList(in);
                    int dataItemCount = in.readInt();
                    for (int dataItemListIndex = 0; dataItemListIndex < dataItemCount; dataItemListIndex++) {
                        ProtocolData.DataItemList dataItem = ProtocolData.getInstance().new DataItemList();
                        in.recordBegin();
                        dataItem.img = in.readString();
                        dataItem.bookHref = in.readString();
                        dataItem.userName = in.readString();
                        dataItem.userNameHref = in.readString();
                        dataItem.subTitle = in.readString();
                        dataItem.commentTitle = in.readString();
                        dataItem.content = in.readString();
                        dataItem.statInfo = in.readString();
                        dataItem.score = in.readInt();
                        dataItem.upCount = in.readString();
                        dataItem.msgCount = in.readString();
                        dataItem.rewardCoin = in.readString();
                        dataItem.isClub = in.readInt();
                        dataItem.isUp = in.readInt();
                        dataItem.isParagraph = in.readInt();
                        dataItem.replyHref = in.readString();
                        dataItem.maxRows = in.readInt();
                        dataItem.isCommentDetail = in.readInt();
                        dataItem.hasUpVote = in.readInt();

                        //评论
                        dataItem.replyList = new ArrayList<ProtocolData.CommentsReplyItem>();
                        // Replies sit in the middle of the item's fields on the wire: after
                        // hasUpVote and before commentID and iD, so they must be read at exactly
                        // this point.
                        int replyCount = in.readInt();
                        for (int replyIndex = 0; replyIndex < replyCount; replyIndex++) {
                            ProtocolData.CommentsReplyItem replyItem = ProtocolData.getInstance().new CommentsReplyItem();
                            in.recordBegin();
                            replyItem.userName = in.readString();
                            replyItem.content = in.readString();
                            replyItem.score = in.readInt();
                            replyItem.isClub = in.readInt();
                            replyItem.isUp = in.readInt();
                            replyItem.replyHref = in.readString();
                            replyItem.maxRows = in.readInt();
                            replyItem.isCommentDetail = in.readInt();
                            replyItem.hasUpVote = in.readInt();
                            replyItem.commentID = in.readInt64();
                            replyItem.imgType = in.readInt();
                            replyItem.toName = in.readString();
                            in.recordEnd();
                            // Here replyIndex always equals the list's current size, so this appends and
                            // keeps wire order.
                            dataItem.replyList.add(replyIndex, replyItem);
                        }
                        // The item-level commentID is a string, while each reply's commentID is
                        // read as 64-bit.
                        dataItem.commentID = in.readString();
                        dataItem.iD = in.readString();

                        dataItem.imgType = in.readInt();
                        dataItem.rightInfo = in.readString();
                        dataItem.supportList = in.readString();
                        dataItem.levelImgUrl = in.readString();
                        dataItem.giftImgUrl = in.readString();
                        dataItem.giftNum = in.readInt();
                        dataItem.nType = in.readInt();
                        dataItem.isVip = in.readInt();
                        dataItem.chapterName = in.readString();
                        dataItem.headFrameUrl = in.readString();
                        dataItem.href = in.readString();
                        dataItem.commentSource = in.readInt();
                        dataItem.toUser = in.readInt64();
                        dataItem.replyCommentId = in.readInt64();
                        // Each support record holds its own child list, read before the support's
                        // recordEnd, giving group, item, support and child as four nesting levels.
                        dataItem.commentDetailSupports = new ArrayList<ProtocolData.CommentDetailSupport>();
                        int supportCount = in.readInt();
                        for (int supportIndex = 0; supportIndex < supportCount; supportIndex++) {
                            ProtocolData.CommentDetailSupport support = ProtocolData.getInstance().new CommentDetailSupport();
                            in.recordBegin();
                            support.iD = in.readString();
                            support.href = in.readString();
                            support.recordCount = in.readInt();
                            support.childList = new ArrayList<ProtocolData.CommentDetailSupport_Child>();
                            int childCount = in.readInt();
                            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                                ProtocolData.CommentDetailSupport_Child child = ProtocolData.getInstance().new CommentDetailSupport_Child();
                                in.recordBegin();
                                child.title = in.readString();
                                child.href = in.readString();
                                child.isPrivate = in.readInt();
                                child.headFrameUrl = in.readString();
                                in.recordEnd();
                                support.childList.add(childIndex, child);
                            }
                            in.recordEnd();
                            dataItem.commentDetailSupports.add(supportIndex, support);
                        }
                        // The item record closes only after its support list, so the supports
                        // belong inside the item's record.
                        in.recordEnd();
                        group.dataItemList.add(dataItemListIndex, dataItem);
                    }
                    in.recordEnd();
                    commentDataList.add(i, group);

                }
                in.recordEnd();
            }

        }
        // Taken from the reader whatever the body contained, so these report the outcome even when
        // no data fields were set.
        this.resultState = in.getResult();
        this.errMsg = in.getErrorMsg();
    }
}
