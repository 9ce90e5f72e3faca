package com.tormelin.video.data;

import java.io.Serializable;

/**
 * A campaign that the player floats over a page: its picture and the link it opens.
 */
public class ActivityItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imgSrc;
    public String ndaction;
}
