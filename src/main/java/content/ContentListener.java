package content;

/**
 * A reader that hears of changes to its content.
 */
public interface ContentListener {
}
