package bookparse;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Parses a loaded chapter file into its paragraphs, one for each non-blank line of its text, in
 * order.
 */
public final class ChapterParser {
    private ChapterParser() {
    }

    /** One paragraph of a chapter: its words, and the picture it shows (none for plain text). */
    public static class ParsedChapter {
        public final String text;
        public Bitmap image;

        public ParsedChapter(String text) {
            this.text = text;
        }
    }

    public static ArrayList<ParsedChapter> parse(BookFile book) throws IOException {
        ArrayList<ParsedChapter> paragraphs = new ArrayList<>();
        for (String line : book.readText(0, Long.MAX_VALUE).split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                paragraphs.add(new ParsedChapter(line.trim()));
            }
        }
        return paragraphs;
    }
}
