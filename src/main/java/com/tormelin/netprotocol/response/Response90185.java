package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * Response to protocol 90185, what the shelf shows of a book that is pushed to it: its name,
 * cover, chapter count, introduction and corner mark. bookShelfInfo is null when the answer holds
 * no record.
 */
public class Response90185 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public BookShelfInfo bookShelfInfo;

    public Response90185() {
    }

    public Response90185(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                BookShelfInfo info = new BookShelfInfo();
                info.bookName = in.readString();
                info.imgUrl = in.readString();
                info.chapterNum = in.readInt();
                info.introduction = in.readString();
                info.cornerMark = in.readString();
                in.recordEnd();
                bookShelfInfo = info;
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }

    public static class BookShelfInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String bookName;
        public String imgUrl;
        public int chapterNum;
        public String introduction;
        public String cornerMark;
    }
}
