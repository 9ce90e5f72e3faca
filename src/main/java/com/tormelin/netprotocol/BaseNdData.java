package com.tormelin.netprotocol;

import com.tormelin.netprotocol.netreader.NetReader;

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

    /** Whether the back end reported success (result state 10000). */
    public boolean isSuccess() {
        return resultState == NetReader.RESULT_OK;
    }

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
