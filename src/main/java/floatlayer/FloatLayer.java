package floatlayer;

/**
 * A layer that floats over a page (the renewal reminder); a FloatLayerManager shows one at a time.
 */
public interface FloatLayer {
    /** How long after the manager lets it show the layer comes up. */
    int getDelayMillis();

    /** Whether the layer has what it shows. */
    boolean isContentValid();

    void show();

    void hide();

    /** The manager lets the layer show (true), or not. */
    void setActive(boolean active);

    boolean isShowing();
}
