package com.tormelin.netprotocol.response;

import com.alibaba.fastjson.JSON;
import com.tormelin.netprotocol.data.DetailCommentDto;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 156, the brief of a book that the reader shows on its first page: its
 * name, author, cover, introduction and comments.
 */
public class Response156 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
    public String author;
    public String imgUrl;
    public String introduce;
    /** The book's comments that its info page shows (JSON text in the answer). */
    public DetailCommentDto comments;

    public Response156() {
    }

    public Response156(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                bookId = in.readString();
                bookName = in.readString();
                author = in.readString();
                imgUrl = in.readString();
                introduce = in.readString();
                String json = in.readString();
                comments = json == null || json.isEmpty() ? null : JSON.parseObject(json, DetailCommentDto.class);
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
