package com.tormelin.netprotocol;

/**
 * An answer whose body starts with the action it belongs to and when to ask again.
 */
public abstract class SuperByteNdData extends BaseNdData {
    private static final long serialVersionUID = 1L;
    public String actionID;
    public String applicationID;
    public int nextUpdateTimeSpan;

    public SuperByteNdData() {
    }

    public SuperByteNdData(byte[] data) {
        super(data);
    }
}
