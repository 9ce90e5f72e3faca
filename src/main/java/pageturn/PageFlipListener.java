package pageturn;

/**
 * Hears the page view's page turns: a page changed (action 1 forward, -1 back), a turn starts,
 * is cancelled, or runs past the chapter's end.
 */
public interface PageFlipListener {
    void onPageChanged(int action);

    boolean interceptFlip(int action);

    void onFlipStart(int action);

    void onChapterEnd();

    void onFlipCancel(int action);
}
