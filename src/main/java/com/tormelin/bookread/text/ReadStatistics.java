package com.tormelin.bookread.text;

/**
 * Where the reader keeps the pay answers of a chapter: beside the chapter's file, the last answer
 * to buying it (20002) and the last pay hint (20018).
 */
public final class ReadStatistics {
    private ReadStatistics() {
    }

    public static String getResponsePath(String chapterPath) {
        return chapterPath + ".buy";
    }

    public static String getActionResponsePath(String chapterPath) {
        return chapterPath + ".hint";
    }

    /**
     * A screen whose reading the statistics count (the reader).
     */
    public interface StatisticsHost {
    }
}
