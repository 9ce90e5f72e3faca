package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The chapters given for free that the pay answer (400265) offers on its half screen: how many,
 * and the chapter the gift starts at.
 */
public class HalfSendChapterInfoVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int sendNum;
    public String sendChapterId;
}
