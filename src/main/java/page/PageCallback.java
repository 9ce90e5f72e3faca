package page;

/**
 * Told by a paragraph of the page that it must be drawn again; force asks for a new layout too.
 */
public interface PageCallback {
    void refresh(boolean force);
}
