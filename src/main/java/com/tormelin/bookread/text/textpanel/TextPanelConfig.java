package com.tormelin.bookread.text.textpanel;

/**
 * The scale of the reader's text that the setting panel's slider sets; the page view multiplies
 * the text size by it.
 */
public class TextPanelConfig {

    public static final float DEFAULT_SCALE = 1f;
    public static final float MIN_SCALE = 0.5f;
    public static final float MAX_SCALE = 2f;

    private static final TextPanelConfig INSTANCE = new TextPanelConfig();

    private float scale = DEFAULT_SCALE;

    public static TextPanelConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void reset() {
        scale = DEFAULT_SCALE;
    }

    /** Keeps the scale within 0.5 and 2. */
    public synchronized void setScale(float value) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, value));
    }

    public synchronized float getScale() {
        return scale;
    }
}
