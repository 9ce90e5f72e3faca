package com.tormelin.netprotocol.data;

import java.io.Serializable;

/**
 * The account's automatic chapter payment (1211, 1212): whether the settings show it and whether
 * it is on.
 */
public class AutoPaySetting implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isShow;
    public boolean autoPayEnabled;
}
