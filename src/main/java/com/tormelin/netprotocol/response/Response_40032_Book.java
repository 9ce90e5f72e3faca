package com.tormelin.netprotocol.response;

import java.io.Serializable;

/**
 * The book a redeem code (40032) gives.
 */
public class Response_40032_Book implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bookId;
    public String bookName;
}
