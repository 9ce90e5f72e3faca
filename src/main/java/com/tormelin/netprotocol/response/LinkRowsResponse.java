package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the list pages that links open (personal records, an author's books, a book's
 * comments, gifts and chapters, the activities, the VIP books, messages): a count, then each row
 * as a record of its title, its detail line, the link it opens ("" for none) and a number (an
 * amount, a user id or a flag, as the page reads it). No file fixes this layout.
 */
public class LinkRowsResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<Row> rows;

    public static class Row implements Serializable {
        private static final long serialVersionUID = 1L;
        public String title;
        public String detail;
        public String href;
        public long number;
    }

    public LinkRowsResponse() {
    }

    public LinkRowsResponse(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        rows = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                Row row = new Row();
                in.recordBegin();
                row.title = in.readString();
                row.detail = in.readString();
                row.href = in.readString();
                row.number = in.readInt64();
                in.recordEnd();
                rows.add(row);
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
