package assist;

/**
 * The reader's assistant, as one version of the reader names it; that version calls none of its
 * members.
 */
public class ReaderAssist {
}
