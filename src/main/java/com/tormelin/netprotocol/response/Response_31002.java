/*
 * Parses a count followed by that many records into items. Each record is read between recordBegin
 * and recordEnd as a paragraph index and then a comment count; commentData is not set here.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 31002, the paragraph comments of a chapter: for each paragraph that has
 * comments, its index and how many.
 */
public class Response_31002 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<Response_31002_Item> items;

    public Response_31002() {
    }

    public Response_31002(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            // Math.max keeps the capacity legal. A count of -3 gives capacity 0 and no loop
            // passes, while ArrayList would throw on a negative capacity. items stays null if
            // check fails.
            items = new ArrayList<>(Math.max(0, count));
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                Response_31002_Item item = new Response_31002_Item();
                item.pIndex = in.readInt();
                item.commentCount = in.readInt();
                items.add(item);
                in.recordEnd();
            }
        }
        // This is set even when check fails.
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
