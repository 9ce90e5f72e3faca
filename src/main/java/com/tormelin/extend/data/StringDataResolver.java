package com.tormelin.extend.data;

import java.nio.charset.StandardCharsets;

/**
 * Makes a request's answer the text of its body (UTF-8), for requests that fetch a plain file
 * rather than a protocol answer (HttpHelper.Builder's dataResolverClass).
 */
public class StringDataResolver {
    public Object resolve(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
