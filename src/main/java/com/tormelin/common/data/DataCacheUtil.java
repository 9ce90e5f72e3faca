package com.tormelin.common.data;

import android.content.ContentValues;

import com.tormelin.ApplicationInit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeSet;

/**
 * Where the answer of a back-end protocol is kept on disk: one file per protocol code, answer
 * class and request parameters, under the app's cache folder (in a sub-folder when group is set).
 */
public final class DataCacheUtil {
    public static final String CACHE_DIR = "nddata";

    private DataCacheUtil() {
    }

    public static String getNdDataPath(int code, String group, ContentValues params, Class<?> responseClass) {
        File dir = new File(ApplicationInit.appContext.getCacheDir(), CACHE_DIR);
        if (group != null && !group.isEmpty()) {
            dir = new File(dir, group);
        }
        StringBuilder name = new StringBuilder();
        name.append(code).append('_').append(responseClass.getSimpleName());
        if (params != null && params.size() > 0) {
            StringBuilder key = new StringBuilder();
            // Sorted, so that the same parameters give the same file in any order.
            for (String k : new TreeSet<>(params.keySet())) {
                key.append(k).append('=').append(params.get(k)).append('&');
            }
            name.append('_').append(md5(key.toString()));
        }
        return new File(dir, name.append(".dat").toString()).getAbsolutePath();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
