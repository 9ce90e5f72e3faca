/*
 * Checks BookRequestBuilder's two list addresses and its page grid, the tag that
 * ReadingBackgrounds draws, and the order in which ChapterDownloadTask reports to its listener.
 * The addresses are parsed back with Uri so that each query value is checked on its own. The grid
 * is computed from a live activity, and the chapter task fetches from the running test back end.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBackEnd;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import bookparse.ChapterParser;
import stubs.server.BackEndServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The reader's pieces that no screen of the build opens yet: the book-list addresses and layout, the red tag. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderPiecesTest {

    @Test
    public void theBookListAddressesCarryThePageAndTheBookOrZero() throws Exception {
        TestBackEnd.start();
        // The list address carries action 40007, page index 2 and BookID 0, while PageSize is
        // present with an empty value.
        Uri list = Uri.parse(BookRequestBuilder.buildPageListUrl(2, 0, ""));
        assertEquals("40007", list.getQueryParameter("actionid"));
        assertEquals("2", list.getQueryParameter("PageIndex"));
        assertEquals("", list.getQueryParameter("PageSize"));
        assertEquals("0", list.getQueryParameter("BookID"));
        // The book address carries action 40026 and the book id, with no PageIndex parameter at
        // all, so getQueryParameter gives null.
        Uri book = Uri.parse(BookRequestBuilder.buildBookUrl(4, 3, "8003"));
        assertEquals("40026", book.getQueryParameter("actionid"));
        assertEquals("8003", book.getQueryParameter("BookID"));
        assertEquals(null, book.getQueryParameter("PageIndex"));
    }

    @Test
    public void theBookPageHoldsThreeColumnsOfAsManyRowsAsTheScreenTakes() {
        // The grid always has three columns, and its count is rows times three. Each cell is a
        // third of the screen width in pixels, rounded down by integer division: a 1080-pixel
        // screen gives cells of 360.
        BookRequestBuilder.PageLayout layout = BookRequestBuilder.computePageLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals(3, layout.getColumns());
        assertTrue(layout.getRows() > 0);
        assertEquals(layout.getRows() * 3, layout.getCount());
        assertEquals(ApplicationInit.appContext.getResources().getDisplayMetrics().widthPixels / 3, layout.getCellWidth());
    }

    @Test
    @Config(qualifiers = "w470dp-h200dp")
    public void aScreenTooShortForOneRowStillHoldsOneRow() {
        BookRequestBuilder.PageLayout layout = BookRequestBuilder.computePageLayout(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        assertEquals(1, layout.getRows());
        assertEquals(3, layout.getCount());
    }

    @Test
    public void theRedTagFollowsTheNightModeAndSquaresOneCornerPair() {
        View day = new View(ApplicationInit.appContext);
        View night = new View(ApplicationInit.appContext);
        ReadingBackgrounds.applyBackground(day, false);
        ReadingBackgrounds.applyBackground(night, true);
        GradientDrawable dayTag = (GradientDrawable) day.getBackground();
        GradientDrawable nightTag = (GradientDrawable) night.getBackground();
        // The tag's first gradient colour differs between day and night.
        assertNotEquals(dayTag.getColors()[0], nightTag.getColors()[0]);
        // getCornerRadii holds an x and a y for each corner in the order top-left, top-right,
        // bottom-right, bottom-left. Index 4 is therefore bottom-right, which is square, while
        // top-left at 0 and bottom-left at 6 are rounded.
        float[] radii = dayTag.getCornerRadii();
        assertEquals(0f, radii[4], 0f);
        assertTrue(radii[0] > 0 && radii[6] > 0);
    }

    @Test
    public void aChapterTaskFetchesTheChapterAndHandsOnItsParagraphsAfterAnEmptyStart() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        List<String> seen = new ArrayList<>();
        // The listener logs each paragraph's text and a marker for onEmpty, in the order the calls
        // arrive.
        ItemsResultListener listener = new ItemsResultListener() {
            @Override
            public void onItemsLoaded(ArrayList<ChapterParser.ParsedChapter> paragraphs) {
                // null when the chapter could not be had
                for (ChapterParser.ParsedChapter paragraph : paragraphs == null ? new ArrayList<ChapterParser.ParsedChapter>() : paragraphs) {
                    seen.add(paragraph.text);
                }
            }

            @Override
            public void onEmpty() {
                seen.add("(empty)");
            }
        };
        // The chapter address is the back end's address with its /api part replaced by the
        // chapter's path.
        String url = backEnd.url().replace("/api", "/chapter/8003/8003-1");
        new ChapterDownloadTask("Glass Gardens", "The Letter", url, listener).execute("8003");
        // More than one entry means that something arrived after the first call.
        TestBackEnd.runUntil(() -> seen.size() > 1);
        // onEmpty comes first, before the fetched paragraphs are handed on.
        assertEquals("(empty)", seen.get(0));
        assertTrue(seen.toString(), seen.contains("The lawyer's letter arrived on a Tuesday."));
    }
}
