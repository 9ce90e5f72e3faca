package typeset;

/**
 * How chapter text is set into lines: 3 for Chinese text (a character is a unit), 4 for text
 * broken at spaces. Chosen once per reader by the build's typeset_chinese flag.
 */
public final class ChapterReader {
    public static volatile int typesetMode = 4;

    private ChapterReader() {
    }

    public static void setTypesetMode(int mode) {
        typesetMode = mode;
    }
}
