package typeset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import page.PageMargin;

@RunWith(RobolectricTestRunner.class)
public class LayouterTest {

    @Test
    public void linesWrapAtWordsAndBreakAtLineBreaks() {
        int left = PageMargin.getLeftMargin();
        // The width is both margins plus 200, which leaves a 200-wide text area, so the eight
        // words have to wrap.
        Layouter layouter = new Layouter(left + PageMargin.rightMargin + 200);
        String text = "alpha beta gamma delta epsilon zeta eta theta\nend";
        LineLayout layout = layouter.buildLayout(text, 0);

        assertTrue(layout.lineCount >= 2);
        float right = layouter.getWidth() - PageMargin.rightMargin;
        for (int line = 0; line < layout.lineCount; line++) {
            LayoutItem first = layout.firstItem(line);
            LayoutItem last = layout.lastItem(line);
            assertEquals(left, first.x, 0.01f);
            // A word never starts past the right margin, and no word is cut.
            assertTrue(last.x <= right);
            // The last item on a line ends at the end of the text, before a non-letter, or is not
            // a TEXT item, so no word is split.
            assertTrue(last.end == text.length() || !Character.isLetter(text.charAt(last.end)) || last.type != Layouter.TEXT);
        }
        // The text after the line break starts a line of its own.
        int lastLine = layout.lineCount - 1;
        assertEquals(text.indexOf("end"), layout.lineStart(lastLine));
        assertEquals(Layouter.LINE_BREAK, layout.lastItem(lastLine - 1).type);
    }

    @Test
    public void pictureTakesALineAndCjkGoesByCharacter() {
        String text = "\u4f60\u597d\u001epic.jpg\u001e\u4e16";
        LineLayout layout = new Layouter(1000).buildLayout(text, 0);

        assertEquals(4, layout.items.size());
        LayoutItem picture = layout.items.get(2);
        assertEquals(Layouter.IMAGE, picture.type);
        assertEquals("pic.jpg", text.substring(picture.start, picture.end));
        // There are 4 items: one per CJK character plus the picture. With the picture alone on its
        // line, the layout has 3 lines.
        assertEquals(3, layout.lineCount);
        assertEquals(1, layout.wordIndex(1));
        assertTrue(Layouter.isBlankRange(" \u3000\n", 0, 3));
    }
}
