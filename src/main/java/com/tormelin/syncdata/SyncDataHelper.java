package com.tormelin.syncdata;

import java.nio.charset.StandardCharsets;

/**
 * Builds the form body of a request from fields whose values come already encoded for a form.
 */
public final class SyncDataHelper {
    private SyncDataHelper() {
    }

    public static byte[] buildBody(Param... params) {
        StringBuilder body = new StringBuilder();
        for (Param param : params) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(param.name).append('=').append(param.value == null ? "" : param.value);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static class Param {
        final String name;
        final String value;

        public Param(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
