package reader;

/**
 * A position in a chapter's text that the reader builds its paragraphs from.
 */
public interface ReadCursor {
    /** The offset in the chapter file where the next piece of text starts. */
    long getLocation();
}
