/*
 * Gives a page element backed by a StringBuffer default answers to the paragraph, page and touch
 * callbacks, so subclasses override only what they need. Most layout queries return fixed values
 * such as 0, false, an empty string or null. The queries that carry state read or write the index,
 * position, columns, lastTime, pageOffset and offsetMap fields. Touch handling runs through
 * onTouchEvent, which asks hitTest whether a point is inside and then calls the onTouchDown, onTap
 * and onTouchUp hooks in that order. The copy constructor copies these fields by reference, so the
 * buffer and offset map are shared with the source page.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.bookread.text.textpanel.TextPanel;
import com.tormelin.mainutil.BufferTracker;

import dimen.DimenUtils;
import textfile.OffsetMap;

public abstract class AbstractReadPage extends TextParagraph implements PageElement, PageCallbacks {
    /**
     * Holds the last line passed to isLineEnd and is what getLineCount returns, so it stays -1
     * until isLineEnd has been called.
     */
    public int index = -1;
    /**
     * -1 means unset, and both isPositionUnset and isValid test for it; measureLine sets 0 when a
     * measured width overflows the container and -1 otherwise, while setLineStart stores any
     * value.
     */
    public int position = -1;
    /**
     * Returned as-is by getEndIndex, starting at 1.
     */
    public int columns = 1;
    public StringBuffer content;
    /**
     * Written by setLocation and read back by getStartLocation.
     */
    public long lastTime;
    /**
     * Written by setStartLocation and read by getLocation and getLocationForLine.
     */
    public long pageOffset;
    /**
     * Used by getLocationAt to turn an x offset into a location; while it is null that method
     * returns -1.
     */
    public OffsetMap offsetMap;
    /**
     * 是否触摸中
     */
    public transient boolean touching = false;

    @Override
    public boolean isLineEnd(int line) {
        // Records the line so getLineCount reports it, and treats every line as an end.
        this.index = line;
        return true;
    }

    @Override
    public float getIndent() {
        // The value from getOffsetX is not used; the indent reported comes from getMaxWidth.
        getOffsetX(0, 0, DimenUtils.getScreenSize()[1]);
        return getMaxWidth();
    }

    @Override
    public float getHeight() {
        return 0;
    }

    @Override
    public float measureLine(TextPanel textPanel, Paint paint, float x, boolean newLine, int containerWidth) {
        // A new line goes through getOffsetY, which here forwards to getOffsetX with the same
        // arguments, so both branches reach getOffsetX unless a subclass overrides getOffsetY.
        // Example: a result of 820 in an 800-wide container sets position to 0, while 640 sets it
        // back to -1.
        float result = newLine ? getOffsetY(0, x, containerWidth) : getOffsetX(0, x, containerWidth);
        position = (result > containerWidth ? 0 : -1);
        return result;
    }

    @Override
    public void setInfo(OffsetMap info) {
        this.offsetMap = info;
    }

    @Override
    public StringBuffer getBuffer() {
        return content;
    }

    public boolean isPositionUnset() {
        return position == -1;
    }

    @Override
    public void layout() {
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    @Override
    public boolean isRtl() {
        return false;
    }

    @Override
    public boolean isLastLine() {
        return false;
    }

    @Override
    public void setText(String text) {
    }

    @Override
    public String getText() {
        // Returns an empty string rather than null when the page was built without a buffer.
        return content == null ? "" : content.toString();
    }

    @Override
    public int getLineStart(int line) {
        return 0;
    }

    @Override
    public void setLineStart(int start) {
        this.position = start;
    }

    @Override
    public int getLineEnd(int line) {
        return 0;
    }

    @Override
    public int[] getPositions(int offset) {
        // Delegates to the static sentence-bound search on this page's buffer, passing false as
        // the last flag.
        return TextParagraph.findSentenceBounds(offset, content, false);
    }

    @Override
    public int getIndexAt(int offset, float x) {
        return offset;
    }

    @Override
    public String getLineText(int line) {
        return "";
    }

    @Override
    public float getLineX(int line) {
        return 0;
    }

    @Override
    public float getLineOffset(int line, float x) {
        return 0;
    }

    @Override
    public float getOffsetY(float x, float y, int offsetY) {
        return getOffsetX(x, y, offsetY);
    }

    @Override
    public float getCharWidth(int offset) {
        return -1;
    }

    @Override
    public int getCharOffset(int offset) {
        return 0;
    }

    @Override
    public int getCharIndex(int pixelsOffset) {
        return 0;
    }

    @Override
    public boolean isSpaceAt(int index) {
        return false;
    }

    @Override
    public int getLineBreak(int line) {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisible(boolean isVisible) {

    }

    @Override
    public void recycle() {

    }

    @Override
    public boolean isValid() {
        return position == -1;
    }

    @Override
    public long getStartLocation() {
        return lastTime;
    }

    @Override
    public void setStartLocation(long location) {
        this.pageOffset = location;
    }

    @Override
    public long getLocation() {
        return pageOffset;
    }

    @Override
    public void setLocation(long location) {
        this.lastTime = location;
    }

    @Override
    public long getLocationForLine(int line) {
        return pageOffset;
    }

    @Override
    public long getLocationAt(int x, boolean highlight) {
        // Asks the offset map for the offset at x, or returns -1 when no map has been set.
        return offsetMap == null ? -1 : offsetMap.getOffset(x);
    }

    @Override
    public String getTextAt(float x, float y) {
        return null;
    }

    @Override
    public OffsetMap getInfo() {
        return this.offsetMap;
    }

    @Override
    public int getStartIndex() {
        return position;
    }

    @Override
    public int getEndIndex() {
        return columns;
    }

    @Override
    public int getLineCount() {
        return index;
    }

    @Override
    public boolean isEndOfChapter() {
        return false;
    }

    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public boolean onTouchEvent(float x, float y, int action) {
        // The hit test runs on every event, so isInside describes the current point and not the
        // point where the touch went down.
        boolean isInside = hitTest(x, y);
        if (action == MotionEvent.ACTION_DOWN) {
            // Only a down event inside the page arms touching, so an up event without an inside
            // down is ignored and returns false.
            touching = isInside;

            if (isInside) {
                onTouchDown();
            }
        }

        boolean handled = false;

        if (touching) {
            // Only ACTION_UP is acted on; moves and cancels leave touching set and return false.
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // A tap needs both a down and an up inside the page; an up outside still ends
                    // the touch but skips onTap.
                    handled = (isInside && touching);
                    if (handled) {
                        onTap((int) x, (int) y);
                    }

                    // onTouchUp runs after onTap, and touching is cleared first so the hook sees
                    // the gesture as finished.
                    if (touching) {
                        touching = false;
                        onTouchUp();
                    }

                    touching = false;
                    break;
            }
        }

        return handled;
    }

    public boolean handleSwipe(int swipeDirection, float velocity) {
        return false;
    }

    public void onTap(int x, int y) {
    }

    public void onTouchDown() {

    }

    public void onTouchUp() {

    }

    public boolean isTouching() {
        return touching;
    }

    public AbstractReadPage(StringBuffer content) {
        this.content = content;
        // The buffer is registered with BufferTracker only here; the copy constructor shares the
        // buffer without registering it again.
        BufferTracker.register(content);
    }

    public AbstractReadPage(AbstractReadPage other) {
        super(other);

        this.index = other.index;
        this.position = other.position;
        this.columns = other.columns;
        this.lastTime = other.lastTime;
        this.pageOffset = other.pageOffset;
        this.offsetMap = other.offsetMap;
        this.content = other.content;
    }
}
