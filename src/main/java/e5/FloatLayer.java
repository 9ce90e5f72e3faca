package e5;

import com.tormelin.favorite.data.HistoryData;

/**
 * A layer that floats over a page (the store's last-read card); a FloatLayerManager lets one at
 * a time show, the one of the highest priority that can.
 */
public interface FloatLayer {
    int getPriority();

    /** Whether the layer shows this data, now that it may. */
    boolean shouldShow(HistoryData data);

    boolean isShowing();

    /** Whether the layer has what it shows. */
    boolean canDisplay();

    /** The manager lets the layer show (true), or not. */
    void setCanShow(boolean canShow);

    /** The layer is let show: it shows its data. */
    void onVisible();

    /** The page starts loading: the layer steps aside. */
    void onLoadingStarted();

    void hide();
}
