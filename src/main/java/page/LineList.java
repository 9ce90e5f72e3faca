package page;

import java.util.List;

/**
 * The lines a paragraph laid out; the paragraph takes them back to the pool when it recycles.
 */
public class LineList {
    public List<TextLine> lines;
}
