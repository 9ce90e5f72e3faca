package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 11023, a game that a link opens: whether it plays on the web, where its
 * app's package is, and the package's name. No file fixes the byte layout; it is read in this
 * order.
 */
public class Response_11023 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public boolean IsPlay;
    public String DownloadUrl;
    public String PackageName;

    public Response_11023() {
    }

    public Response_11023(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            IsPlay = in.readInt() == 1;
            DownloadUrl = in.readString();
            PackageName = in.readString();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
