package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1033, the reward of an ad watched from a web page: the kind of reward (1:
 * chapters unlocked, their ids comma-separated), then the pops to show next (the offer of another
 * ad, the recharge offer, the half-screen offer of more chapters), each optional.
 */
public class Response_1033 extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public String rewardType;
    public String rewardChapterIds;
    public HalfScreenExtraAdPopVo extraAdPop;
    public HalfScreenExtraAdPopVo extraRechargePop;
    public HalfScreenAdUnlockActVo adUnlockAct;

    public Response_1033() {
    }

    public Response_1033(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            rewardType = in.readString();
            rewardChapterIds = in.readString();
            extraAdPop = HalfScreenExtraAdPopVo.read(in);
            extraRechargePop = HalfScreenExtraAdPopVo.read(in);
            adUnlockAct = HalfScreenAdUnlockActVo.read(in);
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
