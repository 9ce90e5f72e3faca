package typeset;

import java.util.ArrayList;
import java.util.List;

import page.LineList;

/**
 * A paragraph laid out in lines: its items in text order, and for each line the index of the
 * line's first item. Character indexes are those of the paragraph's text.
 */
public class LineLayout extends LineList {
    public List<LayoutItem> items = new ArrayList<>();
    public int[] lineStarts = new int[0];
    public int lineCount;
    /** The length of the text laid out, where a line past the last one starts. */
    public int textLength;

    public LineLayout() {
    }

    /** A copy with its own items, for a page copied from another. */
    public LineLayout(LineLayout other) {
        if (other == null) {
            return;
        }
        for (LayoutItem item : other.items) {
            LayoutItem copy = new LayoutItem(item.start, item.end, item.type, item.width);
            copy.x = item.x;
            items.add(copy);
        }
        lineStarts = other.lineStarts.clone();
        lineCount = other.lineCount;
        textLength = other.textLength;
    }

    private int lineEnd(int line) {
        return line + 1 < lineCount ? lineStarts[line + 1] : items.size();
    }

    private boolean hasLine(int line) {
        return line >= 0 && line < lineCount && lineStarts[line] < lineEnd(line);
    }

    public LayoutItem firstItem(int line) {
        return hasLine(line) ? items.get(lineStarts[line]) : null;
    }

    public LayoutItem lastItem(int line) {
        return hasLine(line) ? items.get(lineEnd(line) - 1) : null;
    }

    /** The first item of the whole paragraph, null when it has none. */
    public LayoutItem pageFirstItem() {
        return items.isEmpty() ? null : items.get(0);
    }

    public LayoutItem pageLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /** The character index where line starts; past the last line, the text's length. */
    public int lineStart(int line) {
        LayoutItem item = firstItem(line);
        return item == null ? (line < 0 ? 0 : textLength) : item.start;
    }

    /** The character index where line ends (after its line break, if any). */
    public int lineBreak(int line) {
        LayoutItem item = lastItem(line);
        return item == null ? (line < 0 ? 0 : textLength) : item.end;
    }

    public float lineX(int line) {
        LayoutItem item = firstItem(line);
        return item == null ? 0 : item.x;
    }

    /** The index of the item holding charIndex (the last one starting at or before it), -1 before the first. */
    public int wordIndex(int charIndex) {
        int low = 0;
        int high = items.size() - 1;
        int found = -1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (items.get(mid).start <= charIndex) {
                found = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return found;
    }

    /** The line holding the item at itemIndex, -1 when there is none. */
    public int lineOfItem(int itemIndex) {
        if (itemIndex < 0 || itemIndex >= items.size()) {
            return -1;
        }
        int line = 0;
        while (line + 1 < lineCount && lineStarts[line + 1] <= itemIndex) {
            line++;
        }
        return line;
    }

    /** The item of line under x: the one whose span holds it, else the nearest end of the line. */
    public LayoutItem itemStartAt(int line, float x) {
        if (!hasLine(line)) {
            return null;
        }
        int end = lineEnd(line);
        for (int i = lineStarts[line]; i < end; i++) {
            LayoutItem item = items.get(i);
            if (x < item.x + item.width) {
                return item;
            }
        }
        return items.get(end - 1);
    }

    /** As itemStartAt; callers take the item's right edge. */
    public LayoutItem itemEndAt(int line, float x) {
        return itemStartAt(line, x);
    }

    /**
     * The character index on line nearest to x: within a word, by its share of the word's width.
     */
    public int offsetIndexAt(int line, float x) {
        LayoutItem item = itemStartAt(line, x);
        if (item == null) {
            return lineStart(line);
        }
        int length = item.end - item.start;
        if (item.width <= 0 || length <= 1) {
            return x - item.x > item.width / 2 ? item.end : item.start;
        }
        float share = Math.max(0, Math.min(1, (x - item.x) / item.width));
        return item.start + Math.round(share * length);
    }

    /** The character index at x on the line that holds charIndex. */
    public int indexAt(int charIndex, float x) {
        int line = lineOfItem(wordIndex(charIndex));
        return line < 0 ? charIndex : offsetIndexAt(line, x);
    }
}
