package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * A short-video series tied to a book: its id, name, cover and the link that opens it.
 */
public class SeriesVo implements Serializable {
    private static final long serialVersionUID = 1L;
    public long seriesId;
    public String seriesName;
    public String coverUrl;
    public String ndaction;
}
