package page;

/**
 * The area a chapter's paragraphs are laid out in, in pixels. In a paragraph's table of character
 * x-positions, two values below any position mark a character that takes no place (SKIP_MARKER)
 * and one that may not start a new line (NO_BREAK_MARKER).
 */
public class PageContext {

    public static final int SKIP_MARKER = -1;
    public static final int NO_BREAK_MARKER = -2;

    public final int width;
    public final int height;

    public PageContext(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
