package typeset;

/**
 * One piece of a laid-out paragraph: the characters [start, end) of its text, its kind (a
 * Layouter type) and where it sits on its line (x, width), in pixels.
 */
public class LayoutItem {
    public int start;
    public int end;
    public int type;
    public float x;
    public float width;

    public LayoutItem(int start, int end, int type, float width) {
        this.start = start;
        this.end = end;
        this.type = type;
        this.width = width;
    }
}
