package com.tormelin.bookread.text;

import java.util.regex.Pattern;

/**
 * The heading pattern by which a local text book is cut into chapters ("第12章 ...",
 * "Chapter 12 ..."), compiled once before the first book opens.
 */
public final class SmartSplitChapter {
    private static volatile Pattern headingPattern;

    private SmartSplitChapter() {
    }

    public static void init() {
        if (headingPattern == null) {
            headingPattern = Pattern.compile(
                    "^\\s*(第[0-9零一二三四五六七八九十百千万]+[章节回卷集部篇]|chapter\\s+\\d+).*$",
                    Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        }
    }

    /** The heading pattern, compiled on first use. */
    public static Pattern getHeadingPattern() {
        init();
        return headingPattern;
    }
}
