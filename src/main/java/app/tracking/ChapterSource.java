package app.tracking;

import android.app.Activity;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.PageInfo;
import com.tormelin.netprotocol.response.GetChaptersResponse;

import java.lang.ref.WeakReference;

/**
 * The chapter the reader shows, as the events it sends see it: the reader hands it each chapter it
 * loads or switches to and each page it shows, and the events read the book, chapter and index from
 * it. It holds its activity weakly; release forgets everything.
 */
public class ChapterSource implements TrackingHelper.ChapterSource {
    private final WeakReference<Activity> activityRef;
    private BookChapterInfo chapter;
    private PageInfo currentPage;
    private GetChaptersResponse chaptersResponse;
    public int chapterIndex = -1;

    public ChapterSource(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public void loadChapter(BookChapterInfo chapter) {
        setChapter(chapter);
    }

    public void onChapterSwitched(BookChapterInfo chapter) {
        setChapter(chapter);
        currentPage = null;
    }

    public void setCurrentPage(PageInfo page) {
        currentPage = page;
    }

    public void setChaptersResponse(GetChaptersResponse response) {
        chaptersResponse = response;
    }

    /**
     * The reader's settings changed and its pages are laid out again: the shown page is gone.
     */
    public void reset() {
        currentPage = null;
    }

    /**
     * The reader's views were drawn again: the index follows the chapter held.
     */
    public void refresh() {
        chapterIndex = chapter == null ? -1 : chapter.chapterIndex;
    }

    public void release() {
        activityRef.clear();
        chapter = null;
        currentPage = null;
        chaptersResponse = null;
        chapterIndex = -1;
    }

    private void setChapter(BookChapterInfo chapter) {
        this.chapter = chapter;
        chapterIndex = chapter == null ? -1 : chapter.chapterIndex;
    }

    @Override
    public boolean isEnabled() {
        return chapter != null && activityRef.get() != null;
    }

    @Override
    public String getChapterId() {
        return chapter == null ? null : chapter.getChapterId();
    }

    @Override
    public String getBookId() {
        return chapter == null ? null : chapter.bookId;
    }

    @Override
    public int getChapterIndex() {
        return chapterIndex;
    }

    @Override
    public String getSensorsData() {
        return chapter == null ? null : chapter.getSensorsData();
    }
}
