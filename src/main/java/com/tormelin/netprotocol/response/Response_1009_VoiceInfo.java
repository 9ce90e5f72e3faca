package com.tormelin.netprotocol.response;

import java.io.Serializable;

/**
 * One recording of a chapter in protocol 1009's answer: its audio address and its size as shown.
 */
public class Response_1009_VoiceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String voice_url;
    public String voice_size;
}
