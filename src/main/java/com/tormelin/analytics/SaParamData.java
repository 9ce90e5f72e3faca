/*
 * Holds one shared string value, empty at start, through a holder-class singleton created on first
 * access; the public constructor still allows separate instances.
 */
package com.tormelin.analytics;

public class SaParamData {

    public String value = "";

    public static SaParamData getInstance(){
        return SaParamData.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static SaParamData getInstance(){
            return SaParamData.SingletonHolder.INSTANCE;
        }

        public static final SaParamData INSTANCE = new SaParamData();
    }

    public SaParamData() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
