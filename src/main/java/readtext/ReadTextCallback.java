package readtext;

/**
 * A screen that hosts the reader's chapter loading.
 */
public interface ReadTextCallback {
}
