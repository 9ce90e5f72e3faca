package readview.listener;

/**
 * The reader's listener for an author's-word page, kept by the page and its copies.
 */
public interface AuthorWordListener {
}
