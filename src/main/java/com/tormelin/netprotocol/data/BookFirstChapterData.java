package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The book's detail that the reader shows on a page before its first chapter.
 */
public class BookFirstChapterData implements Serializable {
    private static final long serialVersionUID = 1L;
}
