package com.tormelin.netprotocol.response;

import com.tormelin.netprotocol.data.TagChargeInfoDto;
import com.tormelin.netprotocol.netreader.NetReader;

/**
 * The rest of {@link Response_30010}, which needs TagChargeInfoDto: move these members into
 * Response_30010 when TagChargeInfoDto comes into the build, and call readTagChargeInfo in
 * parseData after the foot links.
 */
public class Response_30010 {
    /** The recharge offer shown at the chapter's end. */
    public TagChargeInfoDto tagChargeInfo;

    private void readTagChargeInfo(NetReader in) {
        tagChargeInfo = readJson(in, TagChargeInfoDto.class);
    }
}
