package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 1015, a user's profile: id, nick name, head, the link to more of them,
 * VIP and experience levels, sex, experience image, whether the reader follows them, the source
 * asked for, VIP, head frame, and their books. No file fixes the byte layout; it is read in this
 * order.
 */
public class Response_1015 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public long userId;
    public String nickName;
    public String headImgUrl;
    public String moreLink;
    public int vipLv;
    public int expLv;
    public int sex;
    public String expImg;
    public boolean isFavorite;
    public int source;
    public int isVip;
    public String headFrameUrl;
    public ArrayList<ProtocolData.BookPair> items;

    public Response_1015() {
    }

    public Response_1015(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        items = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            userId = in.readInt64();
            nickName = in.readString();
            headImgUrl = in.readString();
            moreLink = in.readString();
            vipLv = in.readInt();
            expLv = in.readInt();
            sex = in.readInt();
            expImg = in.readString();
            isFavorite = in.readInt() == 1;
            source = in.readInt();
            isVip = in.readInt();
            headFrameUrl = in.readString();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                ProtocolData.BookPair book = new ProtocolData.BookPair();
                in.recordBegin();
                book.bookId = in.readString();
                book.bookName = in.readString();
                in.recordEnd();
                items.add(book);
            }
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
