package com.tormelin.common;

import java.util.LinkedHashMap;

/**
 * What the client tells the back end about itself with each request.
 */
public interface ClientInfo {
    String[] getKeys();

    void appendParams(StringBuffer stringBuffer);

    void putDPowerFlag(LinkedHashMap<String, Object> linkedHashMap);

    void onSessionIdChanged(String sessionId);

    String getClientInfo();

    String getSessionId();
}
