package chapterrefresh;

/**
 * Told when the chapters on the server changed, so the reader loads its chapter again.
 */
public interface ChapterRefreshListener {
    void onRefresh();
}
