package readview.listener;

/**
 * The reader's listener for a chapter-link page, kept by the page and its copies.
 */
public interface ChapterLinkListener {
}
