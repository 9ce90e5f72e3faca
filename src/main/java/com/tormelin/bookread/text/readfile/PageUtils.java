/*
 * Holds a static hook for an ads panel listener whose body does nothing.
 */
package com.tormelin.bookread.text.readfile;

public final class PageUtils {

    public static void handleModel(AdsPanelHolder.AdsPanelListener l) {

    }
}
