/*
 * Checks LayoutUtils.layoutLine, which turns each character's width entry into an x past a left
 * offset and starts a new, lower line when an entry falls below the one before. Results come back
 * two ways, as x,y pairs in the positions array and as the returned y, so each test checks both.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import page.PageContext;

public class LayoutUtilsTest {

    @Test
    public void positionsCharsAndBreaksWhereWidthFallsBack() {
        // "abcd": x of each char; the third goes back to 0, so it starts a second line.
        float[] widths = {0, 10, 0, 10};
        // Each char takes two floats, x then y, so four chars fill eight slots.
        float[] positions = new float[8];
        int[] lineInfo = {0, 0};
        // Traced: the first line sits at y 0 + 20 = 20 and the next at 20 + 20 + 4 = 44. Each x is
        // the width entry plus the left offset of 5, so "c" lands at (5, 44).
        float y = LayoutUtils.layoutLine(5, 0, 1000, new StringBuffer("abcd"), widths, new int[]{0},
                20, 4, positions, lineInfo);
        assertEquals(44f, y, 0f);
        assertArrayEquals(new float[]{5, 20, 15, 20, 5, 44, 15, 44}, positions, 0f);
    }

    @Test
    public void stopsAtAreaBottomAndSkipsMarkedChars() {
        float[] widths = {0, PageContext.SKIP_MARKER, 10, 0};
        float[] positions = new float[8];
        int[] lineInfo = {0, 0};
        // With the bottom at 30, the second line's y of 44 does not fit, so "d" gets no pair and
        // its slots stay 0, yet 44 is still returned. "b" is marked skipped, so "c" takes the
        // second pair.
        float y = LayoutUtils.layoutLine(0, 0, 30, new StringBuffer("abcd"), widths, new int[]{0},
                20, 4, positions, lineInfo);
        assertEquals(44f, y, 0f);
        assertEquals(0, lineInfo[1]);
        assertArrayEquals(new float[]{0, 20, 10, 20, 0, 0, 0, 0}, positions, 0f);
        // With {-1} as the int array nothing is laid out, and the starting y of 15 comes back
        // unchanged.
        assertEquals(15f, LayoutUtils.layoutLine(0, 15, 30, new StringBuffer("a"), new float[]{0},
                new int[]{-1}, 20, 4, positions, new int[]{0, 0}), 0f);
    }

    @Test
    public void aSkippedCharBeforeTheFallBackStillBreaksTheLine() {
        // "abcd" with "c" skipped: "d" goes back to 0 from "b"'s 10, so it starts a second line.
        float[] widths = {0, 10, PageContext.SKIP_MARKER, 0};
        // Only three chars get pairs, so six slots suffice. "d" is compared with "b"'s 10, because
        // the skipped "c" does not count as the one before.
        float[] positions = new float[6];
        float y = LayoutUtils.layoutLine(0, 0, 1000, new StringBuffer("abcd"), widths, new int[]{0},
                20, 4, positions, new int[]{0, 0});
        assertEquals(44f, y, 0f);
        assertArrayEquals(new float[]{0, 20, 10, 20, 0, 44}, positions, 0f);
    }
}
