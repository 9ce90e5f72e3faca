package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.netprotocol.data.AdmobAdDto20018;

/**
 * A pay-panel part that offers an ad to watch (or a page to browse) for the chapter: it shows
 * for the offers it takes (canBind, isAdLocked, isWatchable: each panel narrows one), a tap
 * starts the watch through the listener, and the controller asks the host to draw the panel
 * again when its progress moves. attachAd and detachAd follow the panel on and off the page.
 */
public abstract class AdsPanelHolder extends ShopScreenHolderBase<AdmobAdDto20018> {
    /** Hears a panel; each host takes the calls it needs. */
    public interface AdsPanelListener {
        default void onWatchAds() {
            onWatchAdClick();
        }

        default void onWatchAdClick() {
        }

        default void onShow() {
        }

        default void onClose() {
        }

        default void onDismiss() {
        }

        default void onRequestRefresh() {
            onRepaintRequested();
        }

        default void onRepaintRequested() {
        }

        default void onAdExpose(View view, AdmobAdDto20018 ad) {
        }
    }

    /** What the panel asks of its host while it shows. */
    public class AdsPanelController {
        /** The panel changed (its progress moved): the page that shows it is drawn again. */
        public void requestRedraw() {
            if (rootView != null) {
                rootView.invalidate();
            }
            if (listener != null) {
                listener.onRequestRefresh();
            }
        }

        /** A tap started a watch: the panel's state changes with it. */
        public void onAdClicked() {
            requestRedraw();
        }
    }

    public AdsPanelListener listener;
    /** Whether the panel offers its ads (the pay panel of another style switches them on). */
    public boolean adsEnabled;
    public final AdsPanelController adsPanelController = new AdsPanelController();

    public AdsPanelHolder(ViewStub viewStub, AdsPanelListener listener) {
        super(viewStub, 0);
        this.listener = listener;
    }

    @Override
    public boolean isDataEmpty(AdmobAdDto20018 data) {
        return super.isDataEmpty(data) && isAdLocked(data) && isWatchable(data);
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    /** For the panels that show a locked (not yet watchable) offer. */
    public boolean isAdLocked(AdmobAdDto20018 data) {
        return data != null;
    }

    /** For the panels that show a watchable offer. */
    public boolean isWatchable(AdmobAdDto20018 data) {
        return data != null;
    }

    /** A browse task is shown in the large layout. */
    public boolean isLargeLayout() {
        return data != null && data.isBrowseTask();
    }

    public boolean isBrowsePage() {
        return isLargeLayout();
    }

    /** Inflated, shown on the page and holding an offer. */
    public boolean isVisibleReady() {
        return rootView != null && rootView.isShown() && data != null;
    }

    /** Tells the listener the panel shows. */
    @Override
    public void expose() {
        if (isVisibleReady() && listener != null) {
            listener.onShow();
        }
    }

    /** Starts watching the offer. */
    public void onWatchClick() {
        if (listener != null) {
            listener.onWatchAds();
        }
    }

    public void onItemClick(View view) {
        if (data == null) {
            return;
        }
        onWatchClick();
        adsPanelController.onAdClicked();
    }

    @Override
    public void attachAd(ViewGroup parent) {
        onAttach(parent);
    }

    @Override
    public void detachAd() {
        onDetach();
    }

    /** The panel's page is on the screen: listen to the ad managers. */
    public void onAttach(ViewGroup parent) {
    }

    /** The panel's page left the screen: stop listening. */
    public void onDetach() {
    }

    /** The page the panel stands on was laid out again. */
    public void onLayoutChanged(int layoutRes) {
    }

    public View getView() {
        return rootView;
    }
}
