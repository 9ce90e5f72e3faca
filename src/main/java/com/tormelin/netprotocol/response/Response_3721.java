package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetReader;

import java.util.ArrayList;

/**
 * Response to protocol 3721, the chapter-end recharge offer asked for again by its cost key: a
 * record count, then the record with the coin item, the card, the super VIP offer (each an
 * optional record) and the pay methods (a count of records).
 */
public class Response_3721 extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public ChargeItem_3707 chargeItem;
    public CardInfo cardInfo;
    public StoreSvipDto svipItem;
    public ArrayList<ThirdPayInfo> payInfoList;

    public Response_3721() {
    }

    /** Whether it holds no offer. */
    public boolean isEmpty() {
        return chargeItem == null && cardInfo == null && svipItem == null;
    }

    public Response_3721(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            int count = in.readInt();
            if (count > 0) {
                in.recordBegin();
                chargeItem = ChargeItem_3707.read(in);
                cardInfo = CardInfo.read(in);
                svipItem = StoreSvipDto.read(in);
                int payCount = in.readInt();
                payInfoList = new ArrayList<>();
                for (int i = 0; i < payCount; i++) {
                    ThirdPayInfo payInfo = ThirdPayInfo.read(in);
                    if (payInfo != null) {
                        payInfoList.add(payInfo);
                    }
                }
                in.recordEnd();
            }
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
