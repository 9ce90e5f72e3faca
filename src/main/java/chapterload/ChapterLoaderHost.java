package chapterload;

/**
 * A reader that hosts the chapter loader.
 */
public interface ChapterLoaderHost {
    /**
     * Turns a page on (toBottom) or back, going on into the adjacent chapter at either end of the
     * chapter shown.
     */
    void scrollPage(boolean toBottom);
}
