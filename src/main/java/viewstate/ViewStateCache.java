package viewstate;

import android.util.SparseIntArray;

/**
 * The page that a chapter's pay panel pager last settled on, by chapter index, kept while the
 * reader is open so that a redrawn panel shows the same page.
 */
public class ViewStateCache {
    private final SparseIntArray indexes = new SparseIntArray();

    public void saveIndex(int chapterIndex, int position) {
        indexes.put(chapterIndex, position);
    }

    /**
     * The saved page, or 0 (the first) for a chapter with none.
     */
    public int restoreIndex(int chapterIndex) {
        return indexes.get(chapterIndex, 0);
    }
}
