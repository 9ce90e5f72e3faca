package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 3907, the activity banner on the reading page: whether it shows, its
 * texts, image and link, the task it belongs to (0 for none) and its tracking data.
 */
public class Response_3907 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isShow;
    public String title;
    public String subTitle;
    public String btnName;
    public String imgUrl;
    public String ndAction;
    public int taskId;
    public String sensorsData;

    public Response_3907() {
    }

    public Response_3907(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                isShow = in.readInt() == 1;
                title = in.readString();
                subTitle = in.readString();
                btnName = in.readString();
                imgUrl = in.readString();
                ndAction = in.readString();
                taskId = in.readInt();
                sensorsData = in.readString();
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
