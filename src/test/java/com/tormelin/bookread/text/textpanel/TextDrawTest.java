/*
 * Lays out a 240 by 200 TextDraw over forty copies of one sentence and pages through to the end.
 * On each page it checks that the page starts at offset 0 or just after whitespace, and at the end
 * it checks that the joined pages cover the text exactly once apart from line breaks. Finally it
 * checks that reopening the chapter at the third page's end offset shows the third page again.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextDrawTest {
    @Test
    public void pagesBreakBetweenWordsCoverTheTextOnceAndAReadPlaceReopensItsPage() {
        TextDraw page = new TextDraw(RuntimeEnvironment.getApplication());
        page.layout(0, 0, 240, 200);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("The harbour wall was long and grey and cold.\n");
        }
        page.showChapter(null, text, 0);

        StringBuilder shown = new StringBuilder();
        int pages = 0;
        do {
            String words = page.getPageText();
            long start = page.getPageStartLocation();
            // The char before a page's start must be whitespace, so no word is split between two
            // pages.
            assertTrue(start == 0 || Character.isWhitespace(text.charAt((int) start - 1)));
            shown.append(words);
            pages++;
        } while (page.turnToNextPage(false));
        assertTrue(pages > 3);
        // A page ends before the line break that ends it.
        assertEquals(text.toString().replace("\n", ""), shown.toString().replace("\n", ""));

        // Reopening at 0 and turning twice puts the third page on show.
        page.showChapter(null, text, 0);
        page.turnToNextPage(false);
        page.turnToNextPage(false);
        String third = page.getPageText();
        page.showChapter(null, text, page.getPageEnd());
        assertEquals(third, page.getPageText());
    }
}
