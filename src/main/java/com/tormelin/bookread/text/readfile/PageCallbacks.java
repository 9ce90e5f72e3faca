package com.tormelin.bookread.text.readfile;

/**
 * What a page of the reader answers besides its text: its width, the chapter location where a
 * line starts, and the touches that reach it.
 */
public interface PageCallbacks {

    int getWidth();

    long getLocationForLine(int line);

    /**
     * A touch at (x, y) on the page with a MotionEvent action; true when the page took it. A page
     * takes none unless it says otherwise.
     */
    default boolean onTouchEvent(float x, float y, int action) {
        return false;
    }
}
