package viewstate;

/**
 * A screen that keeps its pages' view state for the holders it shows.
 */
public interface ViewStateHost {
    ViewStateCache getViewStateCache();
}
