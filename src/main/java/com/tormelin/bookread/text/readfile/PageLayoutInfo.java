/*
 * Holds one page's layout numbers: the line size, top and bottom margins, the character range the
 * page covers, the full-screen flag and a note mark's position in pixels. setLineSize and
 * setIndexRange each update two fields together, and isReady becomes true only once setLineSize
 * has given a positive width and height.
 */
package com.tormelin.bookread.text.readfile;

public class PageLayoutInfo {
    public int lineWidth;             // 行宽
    public int lineHeight;            // 行高
    public int marginTop;             // 上外边距
    public int marginBottom;          // 下外边距

    public int startIndex;
    public int endIndex;              // 字符尾索引
    public int charCount;

    public boolean fullScreen;        // 是否全屏
    /** Where a note's mark stands on the page, in pixels. */
    public float x;
    public float y;

    public PageLayoutInfo() {
    }

    /** True once the page has been laid out: it has a line size. */
    public boolean isReady() {
        return lineWidth > 0 && lineHeight > 0;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public int getCharCount() {
        return charCount;
    }
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLineSize(int lineWidth, int lineHeight) {
        this.lineWidth = lineWidth;
        this.lineHeight = lineHeight;
    }

    public void setMargins(int marginTop, int marginBottom) {
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    /**
     * Sets the end index and count together; setStartIndex sets the start separately, and no check
     * ties the three.
     */
    public void setIndexRange(int endIndex, int charCount) {
        this.endIndex = endIndex;
        this.charCount = charCount;
    }

    /**
     * Ignores its argument and leaves every field at zero or false.
     */
    public PageLayoutInfo(int i) {
    }

}
