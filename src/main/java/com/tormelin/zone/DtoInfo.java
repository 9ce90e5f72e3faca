package com.tormelin.zone;

import java.util.Objects;

/**
 * What a page of book lists answers: the protocol that brought it and the book it is about. A
 * list frame adds a page to the rows it shows only when it answers the same.
 */
public class DtoInfo {
    public final int protocol;
    public final String bookId;

    public DtoInfo(int protocol, String bookId) {
        this.protocol = protocol;
        this.bookId = bookId;
    }

    public boolean sameAs(DtoInfo other) {
        return other != null && other.protocol == protocol && Objects.equals(other.bookId, bookId);
    }
}
