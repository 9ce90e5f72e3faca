package typeset;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import page.LineMetrics;
import page.PageContext;
import page.PageMargin;

/**
 * Lays a paragraph of chapter text out in lines of the page's width, between the reader's side
 * margins, at the reader's text size. The text is cut into items: a word of Latin script, one
 * character of other scripts (CJK), a space, a line break, an ellipsis, and a picture (its link
 * between two \u001e marks, or \u001e and \u0017, takes a line of its own). Lines fill greedily;
 * a word that does not fit starts the next line, closing punctuation stays at the end of its
 * line, and a word wider than a line is cut by characters.
 */
public class Layouter {
    public static final int TEXT = 0;
    public static final int SPACE = 1;
    public static final int LINE_BREAK = 2;
    public static final int IMAGE = 3;
    public static final int ELLIPSIS = 4;

    private static final char IMAGE_MARK = '\u001e';
    private static final char IMAGE_END_MARK = '\u0017';
    private static final String CLOSING_PUNCTUATION = ",.;:!?)]}\u3001\u3002\uff0c\uff0e\uff1b\uff1a\uff01\uff1f\uff09\u300b\u300d\u300f\u3011\u201d\u2019";

    private final int width;

    public Layouter(PageContext context) {
        this(context.getWidth());
    }

    public Layouter(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /** Whether text[start, end) holds only blanks (spaces, full-width spaces, tabs, line breaks). */
    public static boolean isBlankRange(CharSequence text, int start, int end) {
        for (int i = Math.max(0, start); i < end && i < text.length(); i++) {
            if (!isBlank(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isBlank(char c) {
        return c == ' ' || c == '\u3000' || c == '\t' || c == '\n' || c == '\r' || c == '\u00a0';
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\u3000' || c == '\t' || c == '\u00a0';
    }

    /** Characters laid out one by one: ideographs, kana, Hangul and the CJK punctuation. */
    private static boolean isSingle(int codePoint) {
        return codePoint >= 0x2E80 || Character.isIdeographic(codePoint);
    }

    /**
     * Lays text out; offsetX moves every line to the right of the left margin.
     */
    public LineLayout buildLayout(CharSequence text, int offsetX) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(LineMetrics.getDefaultTextSize());
        float left = PageMargin.getLeftMargin() + Math.max(0, offsetX);
        float right = Math.max(left + 1, width - PageMargin.rightMargin);

        List<LayoutItem> pieces = cut(text, paint, right - left);
        LineLayout layout = new LineLayout();
        layout.textLength = text.length();
        List<Integer> starts = new ArrayList<>();
        float x = left;
        boolean lineOpen = false;
        for (LayoutItem item : pieces) {
            if (!lineOpen) {
                starts.add(layout.items.size());
                x = left;
                lineOpen = true;
            }
            boolean lineEmpty = starts.get(starts.size() - 1) == layout.items.size();
            if (item.type == IMAGE) {
                if (!lineEmpty) {
                    starts.add(layout.items.size());
                }
                item.x = left;
                item.width = right - left;
                layout.items.add(item);
                lineOpen = false;
                continue;
            }
            if (item.type != LINE_BREAK && !lineEmpty && x + item.width > right && !hangs(text, item)) {
                starts.add(layout.items.size());
                x = left;
                lineEmpty = true;
            }
            if (item.type == SPACE && lineEmpty && starts.size() > 1 && !endsWithBreak(layout, starts)) {
                // A space that a wrap left at the start of a line takes no room.
                item.width = 0;
            }
            item.x = x;
            x += item.width;
            layout.items.add(item);
            if (item.type == LINE_BREAK) {
                lineOpen = false;
            }
        }
        layout.lineCount = starts.size();
        layout.lineStarts = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            layout.lineStarts[i] = starts.get(i);
        }
        return layout;
    }

    /** Whether the line before the one just opened ended with a line break. */
    private static boolean endsWithBreak(LineLayout layout, List<Integer> starts) {
        int lineStart = starts.get(starts.size() - 1);
        return lineStart > 0 && layout.items.get(lineStart - 1).type == LINE_BREAK;
    }

    private static boolean hangs(CharSequence text, LayoutItem item) {
        return item.type == TEXT && item.end - item.start == 1 && CLOSING_PUNCTUATION.indexOf(text.charAt(item.start)) >= 0;
    }

    private static List<LayoutItem> cut(CharSequence text, Paint paint, float lineWidth) {
        List<LayoutItem> items = new ArrayList<>();
        int length = text.length();
        int i = 0;
        while (i < length) {
            char c = text.charAt(i);
            if (c == '\r' || c == '\n') {
                int end = (c == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') ? i + 2 : i + 1;
                items.add(new LayoutItem(i, end, LINE_BREAK, 0));
                i = end;
            } else if (c == IMAGE_MARK && closeOf(text, i) > i + 1) {
                int close = closeOf(text, i);
                items.add(new LayoutItem(i + 1, close, IMAGE, lineWidth));
                i = close + 1;
            } else if (isSpace(c)) {
                items.add(new LayoutItem(i, i + 1, SPACE, paint.measureText(text, i, i + 1)));
                i++;
            } else if (c == '\u2026') {
                items.add(new LayoutItem(i, i + 1, ELLIPSIS, paint.measureText("\u2026")));
                i++;
            } else {
                int codePoint = Character.codePointAt(text, i);
                int next = i + Character.charCount(codePoint);
                if (!isSingle(codePoint)) {
                    while (next < length) {
                        char n = text.charAt(next);
                        int nextPoint = Character.codePointAt(text, next);
                        if (isBlank(n) || n == IMAGE_MARK || n == '\u2026' || isSingle(nextPoint)) {
                            break;
                        }
                        next += Character.charCount(nextPoint);
                    }
                }
                float w = paint.measureText(text, i, next);
                if (w > lineWidth && next - i > 1) {
                    // A word wider than a line goes by characters.
                    int k = i;
                    while (k < next) {
                        int step = Character.charCount(Character.codePointAt(text, k));
                        items.add(new LayoutItem(k, k + step, TEXT, paint.measureText(text, k, k + step)));
                        k += step;
                    }
                } else {
                    items.add(new LayoutItem(i, next, TEXT, w));
                }
                i = next;
            }
        }
        return items;
    }

    /** The mark that closes the picture link opened at open, -1 when none does. */
    private static int closeOf(CharSequence text, int open) {
        for (int j = open + 1; j < text.length(); j++) {
            char c = text.charAt(j);
            if (c == IMAGE_MARK || c == IMAGE_END_MARK) {
                return j;
            }
            if (c == '\n') {
                return -1;
            }
        }
        return -1;
    }
}
