package com.tormelin.favorite.data;

import java.io.Serializable;

/**
 * A reading-history entry that an action carries to the reader.
 */
public class HistoryData implements Serializable {
    /** The book's cover image. */
    public String coverUrl;
}
