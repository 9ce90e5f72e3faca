package com.tormelin.common;

import com.tormelin.ApplicationInit;

import java.io.File;

/**
 * Clears the temporary files the app leaves in its cache folder's temp directory (or in the given
 * one).
 */
public final class CommonUtil {
    public static final String TEMP_DIR = "temp";

    private CommonUtil() {
    }

    public static void clearTempData(File dir) {
        File target = dir != null ? dir : new File(ApplicationInit.appContext.getCacheDir(), TEMP_DIR);
        File[] files = target.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearTempData(file);
            }
            file.delete();
        }
    }
}
