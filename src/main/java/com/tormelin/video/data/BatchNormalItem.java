package com.tormelin.video.data;

import java.io.Serializable;

/**
 * An offer to buy several episodes at once. The player holds it and passes it on; it reads none of its fields.
 */
public class BatchNormalItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
