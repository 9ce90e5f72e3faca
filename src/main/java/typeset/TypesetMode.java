package typeset;

/**
 * How chapter text is set into lines: 3 for Chinese text (a character is a unit), 4 for text
 * broken at spaces. Chosen once per reader by the build's typeset_chinese flag.
 */
public final class TypesetMode {
    public static volatile int typesetMode = 4;

    private TypesetMode() {
    }

    public static void setTypesetMode(int mode) {
        typesetMode = mode;
    }
}
