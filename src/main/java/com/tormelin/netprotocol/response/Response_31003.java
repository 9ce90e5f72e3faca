package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 31003, a page of the comments on one paragraph of a chapter: where the page
 * stands (a record of page index, page size and record count), then the comments, one record each.
 */
public class Response_31003 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public BaseNdData.Pagination pageInfo;
    public ArrayList<ProtocolData.PCommentEntity> commentData;

    public Response_31003() {
    }

    public Response_31003(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        // Set here, not where declared: the super constructor runs parseData before field initializers.
        commentData = new ArrayList<>();
        NetReader in = new NetReader(data);
        if (in.check()) {
            in.recordBegin();
            pageInfo = new BaseNdData.Pagination();
            pageInfo.pageIndex = in.readInt();
            pageInfo.pageSize = in.readInt();
            pageInfo.recordNum = in.readInt();
            in.recordEnd();
            int count = in.readInt();
            ProtocolData protocolData = ProtocolData.getInstance();
            for (int i = 0; i < count; i++) {
                in.recordBegin();
                commentData.add(protocolData.new PCommentEntity());
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
