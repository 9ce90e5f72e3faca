package bookreq;

import android.content.Context;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1032;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.NovelZoneManager;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import adunlock.AdUnlockCache;
import bookcache.BookIdCache;
import executor.BackgroundExecutor;

/**
 * The book requests the reader makes off the main thread; each answers on the calling thread. A
 * book's chapter list is read into its shared catalog (NovelZoneManager) in pages of 100 and its
 * chapter ids are kept in BookIdCache; a chapter's text is fetched into the book's folder when it
 * is not there; the book's ad-unlock offers come from the back end (protocol 1032).
 */
public final class BookRequestHelper {
    public static final int PROTOCOL_AD_INFO = 1032;

    private BookRequestHelper() {
    }

    /**
     * Reads a page (1 on) of the book's chapter list for the screen that asks (may be null);
     * refresh reads the book's folder again first. Null without a book id.
     */
    public static ChapterCatalog.LoadResult requestBook(Context context, String bookId, int page, boolean refresh) {
        return load(context, bookId, Math.max(1, page), null, refresh);
    }

    /** As above, for the first page, the chapter id the book's link names passed to the catalog. */
    public static ChapterCatalog.LoadResult requestBook(Context context, String bookId, String chapterId, boolean refresh) {
        return load(context, bookId, 1, chapterId, refresh);
    }

    private static ChapterCatalog.LoadResult load(Context context, String bookId, int page, String chapterId,
                                                  boolean refresh) {
        if (bookId == null || bookId.isEmpty()) {
            return null;
        }
        ChapterCatalog catalog = NovelZoneManager.getCatalog(bookId);
        if (refresh) {
            catalog.readFolder();
        }
        ChapterCatalog.LoadResult result = new ChapterCatalog.LoadResult(0);
        catalog.loadChapters(bookId, catalog.bookName, catalog.chaptersUrl, page, ChapterDownloadUtil.PAGE_SIZE,
                chapterId, context, result);
        List<String> ids = new ArrayList<>();
        if (result.chapters != null) {
            for (ROBookChapter chapter : result.chapters) {
                ids.add(chapter.chapterId);
            }
        }
        BookIdCache.put(bookId, ids);
        return result;
    }

    /** The chapter at that place with its text on the device, fetched when missing; null if it can't be had. */
    public static BookChapterInfo requestBookChapter(String bookId, int chapterIndex) {
        if (bookId == null || chapterIndex < 0) {
            return null;
        }
        ChapterCatalog catalog = NovelZoneManager.getCatalog(bookId);
        ChapterDownloadUtil source = NovelZoneManager.createChapterSource(bookId, catalog.chaptersUrl,
                catalog.bookName, null);
        return source.downloadChapter(chapterIndex, null, null);
    }

    /**
     * Fetches, in the background, the text of the chapters with those ids (an ad or a purchase has
     * just opened them) that is not on the device yet, looking for them in the book's catalog from
     * that place on.
     */
    public static void requestChapters(final String bookId, final int fromIndex, String[] chapterIds) {
        if (bookId == null || bookId.isEmpty() || chapterIds == null) {
            return;
        }
        final Set<String> wanted = new HashSet<>();
        for (String id : chapterIds) {
            if (id != null && !id.trim().isEmpty()) {
                wanted.add(id.trim());
            }
        }
        if (wanted.isEmpty()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChapterCatalog catalog = NovelZoneManager.getCatalog(bookId);
                ChapterDownloadUtil source = NovelZoneManager.createChapterSource(bookId, catalog.chaptersUrl,
                        catalog.bookName, null);
                int count = source.getChapterCount();
                for (int i = Math.max(0, fromIndex); i < count && !wanted.isEmpty(); i++) {
                    ROBookChapter chapter = source.getChapter(i);
                    if (chapter != null && wanted.remove(chapter.chapterId)) {
                        source.downloadChapter(i, null, null);
                    }
                }
            }
        });
    }

    /**
     * The book's ad-unlock offers and the chapters ads have unlocked, asked of the back end around
     * the chapter at that place (-1: the book as a whole); null when the request fails.
     */
    public static AdUnlockCache.Entry requestAdInfo(String bookId, int chapterIndex) {
        if (bookId == null || bookId.isEmpty()) {
            return null;
        }
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", bookId);
        netWriter.append("ChapterIndex", chapterIndex);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.skipLoading = true;
        builder.skipToast = true;
        builder.responseClass = Response_1032.class;
        builder.requestCode = PROTOCOL_AD_INFO;
        builder.url = netWriter.url(PROTOCOL_AD_INFO);
        Object answer = builder.syncRequest();
        if (!(answer instanceof Response_1032) || ((Response_1032) answer).resultState != NetReader.RESULT_OK) {
            return null;
        }
        Response_1032 response = (Response_1032) answer;
        return new AdUnlockCache.Entry(response.offers, response.unlockedChapterIds);
    }
}
