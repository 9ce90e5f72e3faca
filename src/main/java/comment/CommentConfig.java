package comment;

/**
 * How the paragraph comments are asked for.
 */
public final class CommentConfig {
    /**
     * Comments asked for per page.
     */
    public static final int PAGE_SIZE = 20;

    private CommentConfig() {
    }
}
