package com.tormelin.share;

import android.text.TextUtils;

import java.util.Map;

/**
 * Reads a platform's authorization (PlatformAuthListener.onComplete) into the values a login
 * request sends.
 */
public final class AuthHelper {
    public static final class AuthResult {
        public int platform;
        /** The user's id at the platform. */
        public String openId;
        public String userName;
        public String accessToken;
    }

    private AuthHelper() {
    }

    /** Platforms give the token as "accessToken" or "access_token"; none gives "". */
    public static AuthResult buildResult(int platform, Map<String, String> map) {
        AuthResult result = new AuthResult();
        result.platform = platform;
        if (map != null) {
            result.openId = map.get("uid");
            result.userName = map.get("name");
            result.accessToken = map.get("accessToken");
            if (TextUtils.isEmpty(result.accessToken)) {
                result.accessToken = map.get("access_token");
            }
        }
        if (result.accessToken == null) {
            result.accessToken = "";
        }
        return result;
    }
}
