package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.ReturnPush;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 500431, a book's reading tasks when the reader opens it: the return offer
 * (how many pages turned back or on bring it) and the special task shown on the reading page.
 * No file fixes the byte layout; the fields are read in the order they are declared.
 */
public class Response_500431 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ReturnPush returnPush;
    public SpecialTask specialTask;

    /** A task of the reading page: its id, texts, the link it opens and the tracking data. */
    public static class SpecialTask implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public int taskId;
        public String title;
        public String subTitle;
        public String btnName;
        public String ndAction;
        public String sensorsData;
    }

    public Response_500431() {
    }

    public Response_500431(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            if (in.readInt() > 0) {
                in.recordBegin();
                ReturnPush push = new ReturnPush();
                push.returnPageUpNum = in.readInt();
                push.sendPageUpNum = in.readInt();
                in.recordEnd();
                returnPush = push;
            }
            if (in.readInt() > 0) {
                in.recordBegin();
                SpecialTask task = new SpecialTask();
                task.taskId = in.readInt();
                task.title = in.readString();
                task.subTitle = in.readString();
                task.btnName = in.readString();
                task.ndAction = in.readString();
                task.sensorsData = in.readString();
                in.recordEnd();
                specialTask = task;
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
