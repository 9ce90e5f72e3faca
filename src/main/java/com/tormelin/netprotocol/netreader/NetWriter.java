package com.tormelin.netprotocol.netreader;

import com.tormelin.AppSettings;
import com.tormelin.common.ClientInfo;
import com.tormelin.common.CommonConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Gathers a request's parameters and builds its URL: the back end's address (CommonConfig.apiUrlHead,
 * a setting), the protocol number as "actionid", the parameters, then the client's own parameters.
 */
public class NetWriter {
    public static final String PROTOCOL_KEY = "actionid";

    private final StringBuffer params = new StringBuffer();
    /** The address that url() adds the parameters to (a page's, not the back end's). */
    private final String baseUrl;

    public NetWriter() {
        this(null);
    }

    public NetWriter(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public NetWriter append(String key, Object value) {
        append(params, key, value);
        return this;
    }

    /** Appends each entry of the map; a null map adds nothing. */
    public NetWriter append(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                append(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * The address given to the constructor with the parameters added to its query, then the
     * client's parameters.
     */
    public String url() {
        String plain = urlWithOutSign();
        return addBaseParatoUrl(plain, plain.indexOf('?') >= 0);
    }

    /**
     * The address given to the constructor with the parameters added to its query, without the
     * client's parameters: what a page outside the back end gets.
     */
    public String urlWithOutSign() {
        String base = baseUrl == null ? "" : baseUrl;
        StringBuffer sb = new StringBuffer(base);
        if (params.length() > 0) {
            sb.append(base.indexOf('?') < 0 ? '?' : '&').append(params, 1, params.length());
        }
        return sb.toString();
    }

    public String url(int type) {
        StringBuffer sb = new StringBuffer(CommonConfig.apiUrlHead == null ? "" : CommonConfig.apiUrlHead);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(PROTOCOL_KEY).append('=').append(type);
        sb.append(params);
        ClientInfo clientInfo = CommonConfig.clientInfo;
        if (clientInfo != null) {
            clientInfo.appendParams(sb);
        }
        return sb.toString();
    }

    /**
     * The MD5 digest of text's UTF-8 bytes in lower-case hex, as a signed page address carries it.
     */
    public static String getMd5String(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Adds the client's parameters to a page's URL; hasQuery tells whether it already has a query.
     */
    public static String addBaseParatoUrl(String url, boolean hasQuery) {
        ClientInfo clientInfo = CommonConfig.clientInfo;
        if (url == null || clientInfo == null) {
            return url;
        }
        StringBuffer sb = new StringBuffer();
        clientInfo.appendParams(sb);
        if (sb.length() == 0) {
            return url;
        }
        if (!hasQuery) {
            sb.setCharAt(0, '?');
        }
        return url + sb;
    }

    /**
     * Appends "&key=value", the value URL-encoded; null is sent as an empty value.
     */
    public static void append(StringBuffer sb, String key, Object value) {
        sb.append('&').append(key).append('=').append(encode(value));
    }

    public static void appendObject(StringBuffer sb, String key, Object value) {
        append(sb, key, value);
    }

    public static void appendObject(StringBuilder sb, String key, Object value) {
        sb.append('&').append(key).append('=').append(encode(value));
    }

    private static String encode(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The session the requests go out under: a new one is kept (AppSettings) and the client
     * parameters follow it.
     */
    public static void setSessionID(String sid) {
        if (sid != null && !sid.equals(AppSettings.sid)) {
            AppSettings.setSid(sid);
        }
    }
}
