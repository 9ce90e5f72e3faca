package basemvp;

/**
 * A screen that its presenter can also show and hide the waiting indicator on.
 */
public interface BaseView extends mvpbase.BaseView {
    default void showWaiting() {
        showLoading();
    }

    void hideWaiting();
}
