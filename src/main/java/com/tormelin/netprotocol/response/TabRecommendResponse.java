package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.io.Serializable;

/**
 * Response to protocol 160, the activity tab of the home screen: whether it shows, when to ask
 * again (seconds after the answer came), and the tab (its link, image, tracking data and end time
 * in seconds).
 */
public class TabRecommendResponse extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean isShow;
    public int nextUpdateTimeSpan;
    public TabInfo tabInfo;

    public static class TabInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String href;
        public String img;
        public String sensorsData;
        public long utcDateTimeStamp;
    }

    public TabRecommendResponse() {
    }

    public TabRecommendResponse(byte[] tmpBytes) {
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
                nextUpdateTimeSpan = in.readInt();
                int tabCount = in.readInt();
                if (tabCount > 0) {
                    in.recordBegin();
                    TabInfo info = new TabInfo();
                    info.href = in.readString();
                    info.img = in.readString();
                    info.sensorsData = in.readString();
                    info.utcDateTimeStamp = in.readInt64();
                    tabInfo = info;
                    in.recordEnd();
                }
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
