/*
 * Tests the per-book chapter catalog in three ways: paged loading of chapters from a downloaded
 * book folder, prefetching of the chapters after a given index, and the refusal to fetch a chapter
 * without a name. The folder test points the static root path at a temporary folder and puts it
 * back afterwards. The prefetch test feeds the catalog eight chapters and records which indexes
 * are asked of a fetcher that reads the catalog itself.
 */
package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.TextOpenInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import novelread.NovelReadParam;

@RunWith(RobolectricTestRunner.class)
public class ChapterCatalogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheBookFolderInPages() throws Exception {
        String root = AppConfig.rootPath;
        String prefix = AppConfig.rootPathPrefix;
        // The book is expected under download/Book below rootPath, which now points into the
        // temporary folder.
        AppConfig.rootPath = tmp.getRoot().getAbsolutePath() + File.separator;
        AppConfig.rootPathPrefix = null;
        try {
            File book = tmp.newFolder("download", "Book");
            // The five files give three chapters: 02.zip and 02.txt count once and notes.doc is
            // not a chapter, as the count of 3 below requires.
            for (String name : new String[]{"01.txt", "02.zip", "02.txt", "03.txt", "notes.doc"}) {
                assertTrue(new File(book, name).createNewFile());
            }
            ChapterCatalog catalog = new ChapterCatalog("b1");
            assertFalse(catalog.isChapterInfoReady());

            ChapterCatalog.LoadResult first = new ChapterCatalog.LoadResult(0);
            // Page 1 with page size 2 returns chapters 01 and 02 at real indexes 0 and 1.
            catalog.loadChapters("b1", "Book", null, 1, 2, null, null, first);
            assertEquals(2, first.chapters.length);
            assertEquals("01", first.chapters[0].getChapterName());
            assertEquals(1, first.chapters[1].getRealChapterIndex());

            ChapterCatalog.LoadResult second = new ChapterCatalog.LoadResult(0);
            // Page 2 holds only what is left after two chapters, the single chapter 03; after this
            // load the catalog reports itself ready.
            catalog.loadChapters("b1", "Book", null, 2, 2, null, null, second);
            assertEquals(1, second.chapters.length);
            assertEquals("03", second.chapters[0].getChapterId());
            assertEquals(3, catalog.getChapterCount());
            assertTrue(catalog.isChapterInfoReady());
        } finally {
            AppConfig.rootPath = root;
            AppConfig.rootPathPrefix = prefix;
        }
    }

    @Test
    public void prefetchesTheNextChaptersUpToTheBooksEnd() {
        final ChapterCatalog catalog = new ChapterCatalog("b1");
        List<ROBookChapter> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ROBookChapter chapter = new ROBookChapter();
            chapter.realChapterIndex = i;
            list.add(chapter);
        }
        catalog.putChapters(list, list.size());
        final List<Integer> fetched = new ArrayList<>();
        ChapterCatalog.ChapterFetcher source = new ChapterCatalog.ChapterFetcher() {
            @Override
            public ROBookChapter getChapter(int chapterIndex) {
                return catalog.getChapter(chapterIndex);
            }

            @Override
            public int getChapterCount() {
                return catalog.getChapterCount();
            }

            @Override
            public Object downloadChapter(int chapterIndex, TextOpenInfo openInfo, NovelReadParam param) {
                fetched.add(chapterIndex);
                return null;
            }
        };

        // From index 0, the next five chapters, 1 to 5, are fetched.
        catalog.downloadChapter(source, 0, null, null);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), fetched);

        fetched.clear();
        // From index 5, only 6 and 7 remain before the book ends at eight chapters, so the
        // prefetch stops short of five.
        catalog.downloadChapter(source, 5, null, null);
        assertEquals(Arrays.asList(6, 7), fetched);
    }

    @Test
    public void aChapterWithoutANameIsNotFetched() {
        // The catalog for b9 comes from the shared manager, so the download util sees this one
        // chapter, whose name is unset.
        NovelZoneManager.getCatalog("b9").putChapters(Collections.singletonList(new ROBookChapter()), 1);
        assertNull(new ChapterDownloadUtil("b9", null, "Book", null, null).downloadChapter(0, null, null));
    }
}
