package com.tormelin.download;

import android.text.TextUtils;

import java.io.File;

import storage.StoragePaths;

/**
 * Where downloads go: a folder of the app's storage for each kind (books, apps, other files).
 */
public final class FileNameHelper {
    private FileNameHelper() {
    }

    /**
     * The path of a file of that name and type in its download folder, with the type's file
     * ending when the name has none.
     */
    public static String getTargetPath(String fileName, int type) {
        String folder = type == DownloadData.TYPE_APK ? "/download/apps/"
                : type >= 1 && type <= DownloadData.TYPE_EPUB ? "/download/books/" : "/download/files/";
        String name = TextUtils.isEmpty(fileName) ? "download" : fileName.replace('/', '_');
        String ending = DownloadData.getExtensionName(type);
        if (!name.toLowerCase().endsWith(ending)) {
            name = name + ending;
        }
        return StoragePaths.getPath(folder + name);
    }

    /**
     * The path a download gets when the server named its file: the server's name in the folder of
     * the download's own path (or of its type).
     */
    public static String resolvePath(DownloadData data, String serverName) {
        if (TextUtils.isEmpty(serverName)) {
            return data.getPath();
        }
        String path = data.getPath();
        File folder = TextUtils.isEmpty(path) ? null : new File(path).getParentFile();
        return folder == null ? getTargetPath(serverName, data.getType())
                : new File(folder, serverName.replace('/', '_')).getPath();
    }
}
