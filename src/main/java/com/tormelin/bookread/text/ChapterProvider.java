package com.tormelin.bookread.text;

/**
 * The reading voice's chapter source as the reader switches it: on while listening runs, off once
 * listening stops.
 */
public class ChapterProvider {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }
}
