/*
 * Checks that TextCanvas.clamp returns the low bound for a value below the range, the high bound
 * for a value above it, and the value itself when it lies inside.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextCanvasTest {

    @Test
    public void clampKeepsValueInRange() {
        assertEquals(0f, TextCanvas.clamp(-5f, 0f, 100f), 0f);
        assertEquals(100f, TextCanvas.clamp(120f, 0f, 100f), 0f);
        assertEquals(42f, TextCanvas.clamp(42f, 0f, 100f), 0f);
    }
}
