/*
 * Holds a single string constant, the path "/appsflyer/analytics".
 */
package com.tormelin;

public class AppsFlyerConfig {
    public static final String APPSFLYER_ANALYTICS_PATH = "/appsflyer/analytics";
}
