package readcore;

/**
 * A screen that hosts the reader's chapter loading.
 */
public interface ReadCoreCallback {
}
