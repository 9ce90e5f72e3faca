package widget;

/**
 * What the home-screen widget shows besides the chapter: whether the book is being read aloud or
 * scrolled automatically.
 */
public class WidgetParams {
    public int flags;
    public boolean autoPlaying;
    public boolean playerPlaying;

    public WidgetParams(int flags) {
        this.flags = flags;
    }
}
