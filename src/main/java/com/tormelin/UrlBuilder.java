/*
 * Returns the URL that a new NetWriter builds for the given type.
 */
package com.tormelin;

import com.tormelin.netprotocol.netreader.NetWriter;

public final class UrlBuilder {
    public static String buildUrl(int type) {
        return new NetWriter().url(type);
    }
}
