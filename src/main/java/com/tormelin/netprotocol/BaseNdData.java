package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * A parsed back-end answer: its result state (10000 is success) and error message, and the fields
 * that a subclass's parseData reads from the bytes.
 */
public abstract class BaseNdData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int resultState;
    public String errMsg;

    public BaseNdData() {
    }

    public BaseNdData(byte[] data) {
        if (data != null) {
            parseData(data);
        }
    }

    public abstract void parseData(byte[] data);

    /**
     * Where a paged answer stands: the page it holds (from 1), the page size and how many records
     * there are in all.
     */
    public static class Pagination implements Serializable {
        private static final long serialVersionUID = 1L;
        public int pageIndex;
        public int pageSize;
        public int recordNum;
    }
}
