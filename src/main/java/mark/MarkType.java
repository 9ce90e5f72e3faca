package mark;

/**
 * The kind of mark a reader puts on a paragraph; the reader's paragraph menu opens the note screen
 * with DEFAULT.
 */
public enum MarkType {
    DEFAULT
}
