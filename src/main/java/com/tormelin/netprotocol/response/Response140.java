package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ChannelDto;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 140, the store's configuration: its channels, in the order the tabs show
 * them, and the one it opens on (defaultIndex). A record of a list of channel records and the
 * index.
 */
public class Response140 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ArrayList<ChannelDto> channels;
    public int defaultIndex;

    public Response140() {
    }

    public Response140(byte[] data) {
        super(data);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        channels = new ArrayList<>();
        if (in.check() && in.readInt() > 0) {
            in.recordBegin();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                channels.add(ChannelDto.read(in));
            }
            defaultIndex = in.readInt();
            in.recordEnd();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
