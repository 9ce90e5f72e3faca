package speech;

/**
 * The reader's speech engine; the reader keeps one but calls nothing on it.
 */
public class SpeechHelper {
}
