package panel;

/**
 * The reader's panels; the reader keeps one but calls nothing on it.
 */
public class ReaderPanelHelper {
}
