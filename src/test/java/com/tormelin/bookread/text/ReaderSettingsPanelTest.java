/*
 * Opens the reader on a 60-line text file written to a temporary folder, shows the
 * reading-settings panel and works its controls by clicking. Each test then checks both
 * SettingManager and the text drawn on the page. keepSettings reads the font size before each
 * test, and restoreSettings writes it and the font name back afterwards.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.setting.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The reading-settings panel's text size and font list, as a reader uses them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSettingsPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The settings live on in the app's one SettingManager: the next test starts as this one did. */
    @After
    public void restoreSettings() {
        SettingManager.getInstance().setFontSize(size);
        // The font name is set back to default rather than to a saved name, so the tests rely on
        // default being the name they start with.
        SettingManager.getInstance().setFontName("default");
    }

    /**
     * The font size found before the test, which restoreSettings writes back.
     */
    private int size;

    @Before
    public void keepSettings() {
        size = SettingManager.getInstance().getFontSize();
    }

    @Test
    public void aLargerTextPutsLessOnThePage() throws Exception {
        TextViewerActivity reader = openLongDay();
        // The page's text length before resizing, to compare with after: a larger font fits fewer
        // characters on the page.
        int before = reader.textDraw.getPageText().length();
        View decor = showPanel(reader);
        View larger = TextViewerActivityTest.find(decor, reader.getString(R.string.w5_g2_set_font_larger));
        // Each click must raise the size by exactly one, so six clicks take a size of 18 to 24.
        for (int i = 0; i < 6; i++) {
            larger.performClick();
        }
        // settle lets the page redraw at the new size before it is measured.
        TextViewerActivityTest.settle();
        assertEquals(size + 6, SettingManager.getInstance().getFontSize());
        assertTrue(reader.textDraw.getPageText().length() < before);
    }

    @Test
    public void theFontListShowsTheFamiliesAndTheOneChosenIsKeptAndMarked() throws Exception {
        TextViewerActivity reader = openLongDay();
        View decor = showPanel(reader);
        // Each font label sits directly inside its row, so getParent gives the clickable row, and
        // the row's parent is the font list, with one row for each entry of FONT_FAMILIES.
        View chosen = (View) TextViewerActivityTest.find(decor, "default").getParent();
        View serif = (View) TextViewerActivityTest.find(decor, "serif").getParent();
        assertEquals(SettingManager.FONT_FAMILIES.length, ((RecyclerView) serif.getParent()).getAdapter().getItemCount());
        // Before the click only the chosen font shows sel_view, and serif shows no tip.
        assertEquals(View.VISIBLE, chosen.findViewById(R.id.sel_view).getVisibility());
        assertEquals(View.GONE, serif.findViewById(R.id.sel_view).getVisibility());
        assertEquals(View.GONE, serif.findViewById(R.id.tip).getVisibility());

        serif.performClick();
        TextViewerActivityTest.settle();
        assertEquals("serif", SettingManager.getInstance().getFontName());
        assertEquals(View.VISIBLE, serif.findViewById(R.id.sel_view).getVisibility());
        assertEquals(View.GONE, ((View) TextViewerActivityTest.find(decor, "default").getParent()).findViewById(R.id.sel_view).getVisibility());
        assertTrue(reader.textDraw.getPageText().contains("Line 1 "));
    }

    private static View showPanel(TextViewerActivity reader) throws Exception {
        reader.showSettingPanel();
        TextViewerActivityTest.settle();
        // A frame passes, so that the font list lays its rows out.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return reader.getWindow().getDecorView();
    }

    private TextViewerActivity openLongDay() throws Exception {
        TestBackEnd.start();
        // A heading line and 60 numbered lines make enough text that a larger font pushes some of
        // it off the first page.
        StringBuilder text = new StringBuilder("Chapter 1 The Long Day\n");
        for (int i = 1; i <= 60; i++) {
            text.append("Line ").append(i).append(" of the long day, told slowly.\n");
        }
        File book = folder.newFile("long.txt");
        Files.write(book.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        // The reader opens the file by its absolute path, and the test waits until the first
        // numbered line is drawn.
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("absolutePath", book.getPath())).get();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Line 1 "));
        return reader;
    }
}
