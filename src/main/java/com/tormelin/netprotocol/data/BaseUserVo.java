package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The signed-in reader shown at the top of the coin bundle screen: avatar, its frame and nickname.
 */
public class BaseUserVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userHeadImg;
    public String headFrameUrl;
    public String nickName;
}
