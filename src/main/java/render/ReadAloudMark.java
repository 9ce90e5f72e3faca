package render;

/**
 * The part of the page that the reading-aloud player marks: the range of characters being read.
 */
public class ReadAloudMark {

    public int markStart = -1;
    public int markEnd = -1;

    /** Takes the mark off the page. */
    public void reset() {
        markStart = -1;
        markEnd = -1;
    }
}
