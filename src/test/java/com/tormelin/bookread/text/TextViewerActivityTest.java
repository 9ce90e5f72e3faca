/*
 * Robolectric tests of the reader opened as the shelf and book links open it: by a file path
 * (plain text, EPUB, missing or empty file) or by a book id of the back end. Each test starts the
 * stub back end, builds the activity through open, and then drives it through page taps, direct
 * calls on the activity and the activity results it asks for. They check the page text, the
 * current chapter index and the chapter count. The helpers write sample books into a fresh
 * temporary folder per test, while settle and tapRight pump the main looper with short real sleeps
 * so background loading can finish between steps.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.common.ReadLauncher;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.zone.ndaction.PushToShelfNdAction;
import com.tormelin.zone.novelzone.ROChapterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import account.AccountService;
import app.data.dao.ShelfDao;
import bookmark.BookmarkStore;
import bookmark.BookmarkStoreHolder;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

/** The reader as the shelf and the book links open it: a text file, a book of the back end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextViewerActivityTest {
    /**
     * Each test gets a fresh folder, so every test can call newFile with the same names, such as
     * harbour.txt, without clashing.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTextFileShowsItsFirstWordsAndTurnsIntoItsNextChapter() throws Exception {
        TestBackEnd.start();
        TextViewerActivity reader = open(new Intent().putExtra("absolutePath", harbour().getPath())).get();
        // Chapters are read off the main thread, so the test waits for the text before it checks
        // the heading or counts chapters.
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The boats came in at dawn."));
        assertTrue(reader.textDraw.getPageText().startsWith("Chapter 1 The Harbour"));
        // The sample's two "Chapter n" headings make two chapters.
        assertEquals(2, reader.novelZoneHelper.getChapterCount());

        // The first chapter fits on one page, so a single right tap moves to chapter 2, index 1.
        tapRight(reader.textDraw);
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("By noon the sky had turned grey."));
        assertEquals(1, reader.getCurrentBookChapterInfo().chapterIndex);
    }

    @Test
    public void aBookOfTheBackEndShowsItsChapterTurnsToTheBoughtNextAndPaysForTheOneAfter() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The chapter bought here is the one later found purchased at index 1, so the second
        // chapter opens with its text while the third still has to be paid for.
        backEnd.addBoughtChapter(new AccountService().loginAsGuest().data.userId, "8003-2");
        TextViewerActivity reader = open(new Intent().putExtra("bookID", "8003")).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter arrived on a Tuesday."));
        assertEquals(3, reader.novelZoneHelper.getChapterCount());

        tapRight(reader.textDraw);
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Inside, the air was warm"));
        assertTrue(reader.textDraw.getPageText().startsWith("Chapter 2 The Greenhouse"));
        assertTrue(reader.getCurrentBookChapterInfo().isPurchased());

        tapRight(reader.textDraw);
        // The third chapter is not bought, so it comes up as a buy page with empty text and the
        // price in the response's message.
        TestBackEnd.runUntil(() -> reader.getCurrentBookChapterInfo().chapterIndex == 2);
        BookChapterInfo third = reader.getCurrentBookChapterInfo();
        assertTrue(third.isBuyPage());
        assertEquals("", reader.textDraw.getPageText());
        assertEquals("Chapter 3 The Debt: 12 coins", ((Action_20018_Response) third.response).message);

        // the page's offer runs out before the chapter is reported: the page is asked again, and
        // the new page still brings the buy-now offer (200186)
        ReadStatistics.onCountdownEnd();
        // Polls in 100 ms looper steps until the view model posts buy-now data that carries a
        // response.
        TestBackEnd.runUntil(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            BuyNowData buyNow = reader.viewModel.getBuyInfoLiveData().getValue();
            return buyNow != null && buyNow.response != null;
        });
        BuyNowData buyNow = reader.viewModel.getBuyInfoLiveData().getValue();
        assertEquals(2, buyNow.chapterInfo.chapterIndex);
        // A later cache time shows the page was fetched again, not reused from the first answer.
        assertTrue(buyNow.chapterInfo.getResponseCacheTime() > third.getResponseCacheTime());
    }

    @Test
    public void anEpubShowsItsFirstChapterAndItsContentsOpenTheChapterChosen() throws Exception {
        TestBackEnd.start();
        File epub = folder.newFile("lighthouse.epub");
        // Builds a minimal EPUB: the container points to the OPF, whose spine orders a.html then
        // b.html, and whose NCX names them The Keeper and The Fog.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            put(out, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/c.opf\"/></rootfiles></container>");
            put(out, "OPS/c.opf", "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata><dc:title>The Lighthouse</dc:title></metadata><manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"a\" href=\"a.html\"/>"
                    + "<item id=\"b\" href=\"b.html\"/></manifest><spine toc=\"ncx\"><itemref idref=\"a\"/><itemref idref=\"b\"/></spine></package>");
            put(out, "OPS/toc.ncx", "<ncx><navMap><navPoint><navLabel><text>The Keeper</text></navLabel><content src=\"a.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>The Fog</text></navLabel><content src=\"b.html\"/></navPoint></navMap></ncx>");
            put(out, "OPS/a.html", "<html><body><p>The keeper climbed the stairs at dusk.</p></body></html>");
            put(out, "OPS/b.html", "<html><body><p>Fog rolled in from the sea.</p></body></html>");
        }
        TextViewerActivity reader = open(new Intent().putExtra("absolutePath", epub.getPath())).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The keeper climbed the stairs at dusk."));
        // the book's open info takes the title and encoding that the EPUB gives
        TestBackEnd.runUntil(() -> "The Lighthouse".equals(reader.openInfo.title));
        assertEquals("The Lighthouse", reader.openInfo.title);
        assertEquals("UTF-8", reader.openInfo.encoding);

        // For an EPUB the contents request goes to EpubInfoActivity; the result sent back carries
        // chapter index 1, and the reader then opens b.html's text.
        reader.openBookDetailByFormat();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(EpubInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
        Intent chosen = new Intent().putExtra(EpubInfoActivity.KEY_CHAPTER_INDEX, 1);
        Shadows.shadowOf(reader).receiveResult(asked.intent, Activity.RESULT_OK, chosen);
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Fog rolled in from the sea."));
        assertEquals(1, reader.getCurrentBookChapterInfo().chapterIndex);
    }

    /**
     * Each entry is ended by the next putNextEntry or by the stream's close, so no closeEntry call
     * is needed.
     */
    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theContentsOpenTheChapterChosenAndAnErrorIsReportedOnIt() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.addBoughtChapter(new AccountService().loginAsGuest().data.userId, "8003-2");
        TextViewerActivity reader = open(new Intent().putExtra("bookID", "8003")).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter"));

        // For a book of the back end the same call opens ROChapterActivity instead of the EPUB
        // contents.
        reader.openBookDetailByFormat();
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(ROChapterActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The contents activity is built from the very intent the reader asked with, so it lists
        // this book's three chapters.
        ROChapterActivity contents = Robolectric.buildActivity(ROChapterActivity.class, asked.intent).setup().get();
        ListView list = contents.findViewById(R.id.chapter_list);
        TestBackEnd.runUntil(() -> list.getCount() == 3);
        assertEquals("Chapter 2 The Greenhouse", list.getItemAtPosition(1));
        // Position and id 1 pick the second row; the contents' result intent is then handed to the
        // reader by hand through receiveResult.
        list.performItemClick(null, 1, 1);
        Shadows.shadowOf(reader).receiveResult(asked.intent, Activity.RESULT_OK, Shadows.shadowOf(contents).getResultIntent());
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Inside, the air was warm"));
        assertEquals(1, reader.getCurrentBookChapterInfo().chapterIndex);

        // The report is made on the chapter now shown, so its chapter name extra is chapter 2's.
        reader.reportReadError();
        Intent report = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(ReadErrorReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("Chapter 2 The Greenhouse", report.getStringExtra(ReadErrorReportActivity.KEY_CHAPTER_NAME));
    }

    @Test
    public void theReadPlaceIsKeptOnLeavingAndTakenUpOnOpeningAgain() throws Exception {
        TestBackEnd.start();
        Intent intent = new Intent().putExtra("absolutePath", longDay().getPath());

        // The controller is kept so the first reader can be taken through pause, stop and destroy
        // before the second one opens with the same intent.
        ActivityController<TextViewerActivity> first = open(intent);
        TextViewerActivity reader = first.get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Line 1 "));
        tapRight(reader.textDraw);
        tapRight(reader.textDraw);
        String third = reader.textDraw.getPageText();
        assertTrue(!third.contains("Line 1 "));
        first.pause().stop().destroy();
        // Lets any work started by closing the first reader finish before the second one reads the
        // place back.
        settle();

        TextViewerActivity again = open(intent).get();
        TestBackEnd.runUntil(() -> again.textDraw.getPageText().equals(third));
        assertEquals(third, again.textDraw.getPageText());
    }

    @Test
    public void aBookOfTheBackEndOpensAgainAtTheChapterLeft() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // Chapter 2 is bought so the page turn reaches its text rather than a buy page, and that
        // chapter is the one expected on reopening.
        backEnd.addBoughtChapter(new AccountService().loginAsGuest().data.userId, "8003-2");
        Intent intent = new Intent().putExtra("bookID", "8003");
        ActivityController<TextViewerActivity> first = open(intent);
        TextViewerActivity reader = first.get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter"));
        tapRight(reader.textDraw);
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Inside, the air was warm"));
        first.pause().stop().destroy();
        settle();

        TextViewerActivity again = open(intent).get();
        TestBackEnd.runUntil(() -> again.textDraw.getPageText().contains("Inside, the air was warm"));
        assertEquals(1, again.getCurrentBookChapterInfo().chapterIndex);
    }

    @Test
    public void aBookPushedToTheShelfOpensFromItAtItsFirstChapter() throws Exception {
        TestBackEnd.start();
        BaseActivity shelf = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // Pushes book 8003 to the shelf through the action URL, then waits until the shelf table
        // holds it, as the push finishes in the background.
        NdActionExecutor.executeNdAction(shelf, null, PushToShelfNdAction.buildPushUrlWithToast("8003", false), null);
        TestBackEnd.runUntil(() -> !ShelfDao.getInstance().getByBookId("8003").isEmpty());

        // The launcher only starts an activity; the started intent is taken from the shelf and
        // used to build the reader.
        new ReadLauncher(shelf, null).openBook("8003", false);
        TextViewerActivity reader = open(Shadows.shadowOf(shelf).getNextStartedActivity()).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The lawyer's letter arrived on a Tuesday."));
        assertTrue(reader.textDraw.getPageText().startsWith("Chapter 1 The Letter"));
    }

    @Test
    public void theMenusBookmarkMarksThePageShownAndTakesTheMarkOffAgain() throws Exception {
        TestBackEnd.start();
        TextViewerActivity reader = open(new Intent().putExtra("absolutePath", harbour().getPath())).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The boats came in at dawn."));
        BookmarkStore marks = BookmarkStoreHolder.getStore();

        // The first call is expected to add one mark on the page shown and the second to take it
        // off again, so the count goes 1 then 0.
        reader.refreshDataObserver();
        TestBackEnd.runUntil(() -> pageMarks(marks) == 1);
        assertEquals(1, pageMarks(marks));
        reader.refreshDataObserver();
        TestBackEnd.runUntil(() -> pageMarks(marks) == 0);
        assertEquals(0, pageMarks(marks));
    }

    @Test
    public void theSettingsPanelTurnsThePageToNightAndBackAndATapClosesIt() throws Exception {
        TestBackEnd.start();
        TextViewerActivity reader = open(new Intent().putExtra("absolutePath", harbour().getPath())).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The boats came in at dawn."));
        // The day background is read before any change so it can be compared after switching back.
        int day = reader.textDraw.getBackgroundColor();

        reader.showSettingPanel();
        settle();
        // The night button is found by its label text across the whole window, since the test
        // holds no other handle to the panel's views.
        View night = find(reader.getWindow().getDecorView(), reader.getString(R.string.w5_g2_set_night));
        assertTrue(night.isShown());
        night.performClick();
        settle();
        assertTrue(reader.textDraw.getBackgroundColor() != day);
        find(reader.getWindow().getDecorView(), reader.getString(R.string.w5_g2_set_day)).performClick();
        settle();
        assertEquals(day, reader.textDraw.getBackgroundColor());

        // A tap on the page is expected to close the panel, so the night button is no longer
        // shown.
        tapRight(reader.textDraw);
        assertTrue(!night.isShown());
    }

    /** The view that shows the text. */
    static View find(View view, String text) {
        // A TextView whose text equals the label is returned at once; contentEquals compares the
        // CharSequence, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Children are searched depth first in order, so the first match wins; a view that is no
        // ViewGroup skips the loop, and null comes back when nothing matches.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static int pageMarks(BookmarkStore marks) {
        // Counts what the store returns for the query naming the harbour book's first chapter.
        return marks.queryBookmarks(null, "", 0, null, "Chapter 1 The Harbour", 0, 0, 1000, 0, 0, 100).size();
    }

    @Test
    public void autoReadingRollsThePageOn() throws Exception {
        TestBackEnd.start();
        TextViewerActivity reader = open(new Intent().putExtra("absolutePath", longDay().getPath())).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Line 1 "));

        // showReaderPanel(2) is expected to start auto reading; the offset read after one settle
        // must have grown by the next.
        reader.showReaderPanel(2);
        settle();
        float rolled = reader.textDraw.getScrollOffset();
        settle();
        assertTrue(reader.isAutoPlaying());
        assertTrue(reader.textDraw.getScrollOffset() > rolled);
    }

    @Test
    public void aMissingOrEmptyFileOpensOnNoPage() throws Exception {
        TestBackEnd.start();
        File empty = folder.newFile("empty.txt");
        // A path with no file behind it and a zero-byte file are both expected to open with no
        // chapters and no text, leaving the reader open.
        for (File file : new File[]{new File(folder.getRoot(), "gone.txt"), empty}) {
            TextViewerActivity reader = open(new Intent().putExtra("absolutePath", file.getPath())).get();
            settle();
            assertEquals(0, reader.novelZoneHelper.getChapterCount());
            assertEquals("", reader.textDraw.getPageText());
            assertTrue(!reader.isFinishing());
        }
    }

    private File longDay() throws Exception {
        // 60 numbered lines under one heading make a chapter longer than a page, so right taps
        // stay in the chapter and move page by page.
        StringBuilder text = new StringBuilder("Chapter 1 The Long Day\n");
        for (int i = 1; i <= 60; i++) {
            text.append("Line ").append(i).append(" of the long day, told slowly.\n");
        }
        File book = folder.newFile("long.txt");
        Files.write(book.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        return book;
    }

    private File harbour() throws Exception {
        File file = folder.newFile("harbour.txt");
        // The two Chapter headings, with a blank line between the parts, give the two chapters the
        // tests expect.
        Files.write(file.toPath(), ("Chapter 1 The Harbour\nThe boats came in at dawn.\n\n"
                + "Chapter 2 The Storm\nBy noon the sky had turned grey.\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static ActivityController<TextViewerActivity> open(Intent intent) {
        // setup takes the activity through create, start, resume and visible, so each test begins
        // with a shown reader.
        return Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
    }

    /** Lets a second of the main thread's and the background's work pass. */
    static void settle() throws InterruptedException {
        // 25 rounds of an idle and a 40 ms sleep make about a second; the last idle runs whatever
        // background threads posted during the final sleep.
        for (int i = 0; i < 25; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(40);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the right third of the page, as a reader turns on. */
    static void tapRight(TextDraw page) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // 0.9 of the width and half the height puts the tap in the right third, halfway down the
        // page.
        float x = page.getWidth() * 0.9f;
        float y = page.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the pair reads as a tap rather
        // than a drag; settle then lets the turn finish.
        page.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
