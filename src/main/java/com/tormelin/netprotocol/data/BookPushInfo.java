package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A book that the server pushes to the reader's shelf.
 */
public class BookPushInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String bookID;
}
