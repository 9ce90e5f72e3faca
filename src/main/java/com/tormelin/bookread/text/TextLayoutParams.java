package com.tormelin.bookread.text;

/**
 * Overrides of the page view's layout, in pixels. A value of 0 keeps what the reader's settings
 * give.
 */
public class TextLayoutParams {

    public int textSize;
    public int lineSpacing;
    public int paragraphSpacing;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;

    public TextLayoutParams(int textSize) {
        this.textSize = textSize;
    }

    /** The value to use: the override when one is set, else the setting's value. */
    public static int pick(int override, int fromSettings) {
        return override > 0 ? override : fromSettings;
    }
}
