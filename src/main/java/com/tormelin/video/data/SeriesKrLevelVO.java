package com.tormelin.video.data;

import java.io.Serializable;

/**
 * The price level of a series. The player holds it and passes it on; it reads none of its fields.
 */
public class SeriesKrLevelVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
