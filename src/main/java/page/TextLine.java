package page;

/**
 * A laid-out line of a paragraph: its characters [start, end), where it is drawn and how wide it is.
 */
public class TextLine {
    public int start;
    public int end;
    public float x;
    public float y;
    public float width;
}
