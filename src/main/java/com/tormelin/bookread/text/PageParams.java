package com.tormelin.bookread.text;

/**
 * The colours and opacity a page is drawn with; the reader fills them from the page view for the
 * current day or night style.
 */
public class PageParams {

    public int pageIndex;
    public int textColor;
    public int backgroundColor;
    public float alpha = 1f;

    public PageParams(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
