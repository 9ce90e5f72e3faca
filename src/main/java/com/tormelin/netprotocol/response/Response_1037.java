package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.data.HalfScreenAdUnlockActVo;
import com.tormelin.netprotocol.data.HalfScreenExtraAdPopVo;
import com.tormelin.netprotocol.data.HalfScreenUnlockPopVo;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * Response to protocol 1037, the reward of a watched ad or browse task in the reader: the pops to
 * show next (the unlock pop, the offer of another ad, the recharge offer, the half-screen offer of
 * more chapters), each optional, and the chapters it unlocked (ids comma-separated).
 */
public class Response_1037 extends BaseResponse {
    private static final long serialVersionUID = 1L;
    public HalfScreenUnlockPopVo unlockPop;
    public HalfScreenExtraAdPopVo extraAdPop;
    public HalfScreenExtraAdPopVo extraRechargePop;
    public HalfScreenAdUnlockActVo adUnlockAct;
    public String rewardChapterIds;

    public Response_1037() {
    }

    public Response_1037(byte[] tmpBytes) {
        super(tmpBytes);
    }

    @Override
    public void parseData(byte[] data) {
        NetReader in = new NetReader(data);
        if (in.check()) {
            unlockPop = HalfScreenUnlockPopVo.read(in);
            extraAdPop = HalfScreenExtraAdPopVo.read(in);
            extraRechargePop = HalfScreenExtraAdPopVo.read(in);
            adUnlockAct = HalfScreenAdUnlockActVo.read(in);
            rewardChapterIds = in.readString();
        }
        resultState = in.getResult();
        errMsg = in.getErrorMsg();
    }
}
