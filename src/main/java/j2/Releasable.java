package j2;

/**
 * Something that holds resources (views, bitmaps, listeners) and lets them go when its owner is done.
 */
public interface Releasable {
    void onRelease();
}
