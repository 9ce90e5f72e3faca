package com.tormelin.bookshelf;

/**
 * The name that the shelf shows for a local book: its file's name without folder and extension.
 */
public final class LocalBookName {
    private LocalBookName() {
    }

    public static String fileNameOf(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
