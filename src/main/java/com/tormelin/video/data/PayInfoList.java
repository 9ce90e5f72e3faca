package com.tormelin.video.data;

import java.io.Serializable;

/**
 * A way to pay that the recharge panel offers. The player holds it and passes it on; it reads none of its fields.
 */
public class PayInfoList implements Serializable {
    private static final long serialVersionUID = 1L;
}
