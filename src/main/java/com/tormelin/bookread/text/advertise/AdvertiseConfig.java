package com.tormelin.bookread.text.advertise;

import com.tormelin.netprotocol.ProtocolData;

/**
 * The reader's ad settings from the chapter list: its cooling rule. Setting a rule tells the
 * ad views whether the cooldown between ads is on.
 */
public class AdvertiseConfig {

    public static final AdvertiseConfig instance = new AdvertiseConfig();

    private volatile ProtocolData.CoolingRule coolingRule;

    public void setCoolingRule(ProtocolData.CoolingRule rule) {
        boolean wasCooling = isCooling();
        coolingRule = rule;
        if (wasCooling != isCooling()) {
            AdvertiseManager.notifyCooldownChanged(isCooling());
        }
    }

    /** The cooldown is on while the chapter list's cooling rule is open. */
    public boolean isCooling() {
        ProtocolData.CoolingRule rule = coolingRule;
        return rule != null && rule.isOpenCooling;
    }
}
