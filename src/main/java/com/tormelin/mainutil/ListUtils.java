package com.tormelin.mainutil;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers of the pay panels.
 */
public final class ListUtils {
    private ListUtils() {
    }

    /**
     * Reorders the list in place for a grid of the given number of columns that is filled row by
     * row, so that the items read down each column in their order: [a b c d e] in 2 columns
     * becomes [a d b e c] (a b c in the first column, d e in the second).
     */
    public static <T> void regroup(List<T> list, int columns) {
        int size = list.size();
        if (columns < 2 || size <= columns) {
            return;
        }
        int rows = (size + columns - 1) / columns;
        int full = size - (rows - 1) * columns;
        List<T> copy = new ArrayList<>(list);
        int index = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                int from = column * (rows - 1) + Math.min(column, full) + row;
                if (row < rows - 1 || column < full) {
                    list.set(index++, copy.get(from));
                }
            }
        }
    }
}
