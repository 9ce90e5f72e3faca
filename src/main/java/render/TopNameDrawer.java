package render;

import android.graphics.Canvas;

/**
 * Draws the caption line at the top of a reader page (DisplayTopNameHelper is one).
 */
public interface TopNameDrawer {
    void draw(Canvas canvas, float offsetY);

    /** The height of the caption line, in px. */
    int getHeight();
}
