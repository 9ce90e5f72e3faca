package com.tormelin.share;

import java.util.Map;

/**
 * Hears how a platform's authorization ended: its user ("uid", "name", "accessToken"), a cancel,
 * or an error.
 */
public interface PlatformAuthListener {
    void onComplete(int platform, int action, Map<String, String> map);

    void onCancel(int platform, int action);

    void onError(int platform, int action, Throwable t);
}
