/*
 * Decodes a list of topic shortcuts: after check, a positive leading count enables the body, the
 * list object comes from ListReader.readList, and a second count gives how many five-field topic
 * records follow, each inserted at its loop index. topics stays null when check fails or the first
 * count is not positive, while resultState and errMsg are copied from the reader in every case.
 */
package com.tormelin.netprotocol.response;

import c7.ListReader;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

public class TopicQuickResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;

    public ArrayList<ProtocolData.TopicQuickItem> topics;

    public TopicQuickResponse(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                topics = ListReader.readList(in);
                count = in.readInt();
                for (int i = 0; i < count; i++) {
                    ProtocolData.TopicQuickItem item = ProtocolData.getInstance().new TopicQuickItem();
                    in.recordBegin();
                    // topicId is the only int; the other four fields are strings read in this
                    // fixed order.
                    item.topicId = in.readInt();
                    item.icon = in.readString();
                    item.topicName = in.readString();
                    item.title = in.readString();
                    item.detailActionUrl = in.readString();
                    in.recordEnd();
                    topics.add(i, item);
                }
                in.recordEnd();
            }
        }

        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
