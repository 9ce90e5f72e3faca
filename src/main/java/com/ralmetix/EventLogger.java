package com.ralmetix;

import java.util.Map;

/**
 * Takes the payment module's events (an event id and its fields) for its log.
 */
public interface EventLogger {
    void onEvent(long event, Map<String, Object> params);
}
