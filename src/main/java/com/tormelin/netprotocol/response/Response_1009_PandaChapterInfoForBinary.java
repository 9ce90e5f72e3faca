package com.tormelin.netprotocol.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One chapter of an audio book in protocol 1009's answer. license "1" is sold for coin, "3" needs
 * VIP, others are free; voices holds the chapter's recordings by voice quality (0 low to 2 high).
 */
public class Response_1009_PandaChapterInfoForBinary implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String coin;
    public String license;
    public ArrayList<Response_1009_VoiceInfo> voices = new ArrayList<Response_1009_VoiceInfo>();
}
