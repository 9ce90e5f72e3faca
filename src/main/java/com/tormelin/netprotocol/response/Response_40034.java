/*
 * Reads the 40034 answer: a record count, then one record with the charge link and a count of
 * pop-up records, each nested in its own record.
 */
package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 40034, the home screen's ad pop-up: the link of a charge offer to run
 * instead (chargeNdaction, empty when none), or the pop-ups that run (popInfoList).
 */
public class Response_40034 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String chargeNdaction;
    public ArrayList<ProtocolData.PopInfo> popInfoList;

    public Response_40034(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        // Made before the check, so after parsing the list is empty, not null, when the check
        // fails or the count is 0.
        popInfoList = new ArrayList<>();
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                chargeNdaction = in.readString();
                int pops = in.readInt();
                // With pops at 2, two nested records of five strings each are read before the
                // outer recordEnd closes the record that opened at the charge link.
                for (int i = 0; i < pops; i++) {
                    ProtocolData.PopInfo info = new ProtocolData.PopInfo();
                    in.recordBegin();
                    info.imgSrc = in.readString();
                    info.href = in.readString();
                    info.sensorsData = in.readString();
                    info.beginTime = in.readString();
                    info.endTime = in.readString();
                    in.recordEnd();
                    popInfoList.add(info);
                }
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
