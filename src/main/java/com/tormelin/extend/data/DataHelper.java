package com.tormelin.extend.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Request bodies posted as a form: fields joined as name=value&amp;name=value, each part
 * URL-encoded in UTF-8.
 */
public final class DataHelper {
    private DataHelper() {
    }

    /** One form field. */
    public static class UploadEntity {
        public final String name;
        public final String value;

        public UploadEntity(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** The form body of the fields, in their order; a null value is sent empty. */
    public static byte[] encode(UploadEntity... entities) {
        StringBuilder body = new StringBuilder();
        if (entities != null) {
            for (UploadEntity entity : entities) {
                if (entity == null || entity.name == null) {
                    continue;
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(urlEncode(entity.name)).append('=').append(urlEncode(entity.value));
            }
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String urlEncode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
