package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormelin.bookshelf.BasePanel;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.setting.SettingManager;

import app.tracking.Exposable;
import app.tracking.TrackingHelper;

/**
 * A part of the reader's pay panel that waits in a ViewStub until its data asks for it to show
 * (see BasePanel). When the stub inflates, rootView (and view) hold the panel, before initViews
 * runs. The panels were written against several names for the same steps, so the steps call each
 * of them:
 * <ul>
 * <li>whether the data shows the panel: canBind, isValid, isDataValid, canShow, isAvailable;</li>
 * <li>once inflated: initViews (or initView, bindView, bindViews, onViewCreated), then the
 * theme;</li>
 * <li>each binding: bind(View, D), which calls bindData;</li>
 * <li>a theme change (refreshTheme): applyDayMode, applyTheme, onThemeChanged, updateTheme,
 * refresh.</li>
 * </ul>
 * The host (PayHost) gives the chapter the panel sells.
 */
public abstract class ShopScreenHolderBase<D> extends BasePanel<D> implements Exposable {
    public View rootView;
    public View view;
    public View itemView;
    /** The day (true) or night look the panel was last put in (applyDayMode). */
    public boolean dayMode = true;
    public Context context;
    public PayHost host;

    public ShopScreenHolderBase(ViewStub viewStub, int layoutId) {
        super(viewStub, layoutId);
        if (viewStub != null) {
            context = viewStub.getContext();
            viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    rootView = inflated;
                    view = inflated;
                    itemView = inflated;
                    context = inflated.getContext();
                }
            });
        }
    }

    /** Shows the panel for this data, or hides it; the same as setData. */
    public void bind(D data) {
        setData(data);
    }

    /** Binds the data that the panel holds once more. */
    public void notifyChanged() {
        setData(data);
    }

    @Override
    public boolean isDataEmpty(D data) {
        return canBind(data) && isValid(data) && isDataValid(data) && canShow(data) && isAvailable(data);
    }

    public boolean canBind(D data) {
        return data != null;
    }

    public boolean isValid(D data) {
        return data != null;
    }

    public boolean isDataValid(D data) {
        return data != null;
    }

    public boolean canShow(D data) {
        return data != null;
    }

    public boolean isAvailable(D data) {
        return data != null;
    }

    @Override
    public void initViews(View view) {
        initView(view);
        bindView(view);
        bindViews(view);
        onViewCreated(view);
        afterInit();
    }

    /** One of the names a panel finds its views under; see initViews. */
    public void initView(View view) {
    }

    /** One of the names a panel finds its views under; see initViews. */
    public void bindViews(View view) {
    }

    /** One of the names a panel finds its views under; see initViews. */
    public void bindView(View view) {
    }

    /** One of the names a panel finds its views under; see initViews. */
    public void onViewCreated(View view) {
    }

    /** Puts the panel in the current theme once its views are found. */
    public void afterInit() {
        refreshTheme();
    }

    @Override
    public void bind(View v, D data) {
        bindData(v, data);
    }

    /** Fills the inflated panel from the data; called on each binding. */
    public void bindData(View v, D data) {
    }

    /** Puts the panel's views in their current look once they are set up. */
    public void setupLayout() {
        refreshTheme();
    }

    /** Puts the inflated panel in the current day or night look. */
    public void refreshTheme() {
        if (rootView == null) {
            return;
        }
        dayMode = isDayMode();
        applyDayMode(dayMode);
        applyTheme();
        onThemeChanged();
        updateTheme();
        refresh();
    }

    /** One of the names a panel applies its theme under; see refreshTheme. */
    public void applyDayMode(boolean dayMode) {
    }

    /** The reading theme the panel draws in (SettingManager's theme index). */
    public int getColorStyle() {
        return SettingManager.getInstance().getTheme();
    }

    /** The panel's background: the reading theme's background colour. */
    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(SettingManager.getInstance().getBackgroundColor());
    }

    /** One of the names a panel applies its theme under; see refreshTheme. */
    public void applyTheme() {
    }

    /** One of the names a panel applies its theme under; see refreshTheme. */
    public void onThemeChanged() {
    }

    /** One of the names a panel applies its theme under; see refreshTheme. */
    public void updateTheme() {
    }

    /** One of the names a panel applies its theme under; see refreshTheme. */
    public void refresh() {
    }

    /** The page stopped scrolling: a panel in sight reports itself seen. */
    public void onScrollPause(ViewGroup container) {
        if (isExposable()) {
            expose();
        }
    }

    /** The page is paused: the panel lets its ads go. */
    public void onPauseItems() {
        detachAd();
    }

    /** The panel's page came on the screen; panels that hold ads start them. */
    public void attachAd(ViewGroup parent) {
    }

    /** The panel's page left the screen; panels that hold ads let them go. */
    public void detachAd() {
    }

    /** The panel has its data and its views. */
    public boolean checkDataReady() {
        return data != null && rootView != null;
    }

    /** Lets the panel's ads go (the page is paused or released). */
    public void detachAds() {
        detachAd();
    }

    public void clearAds() {
        detachAd();
    }

    /** Lays the panel out for the page it stands on. */
    public void adjustLayout(ViewGroup pageView) {
        updateLayout(pageView);
    }

    /** The other name panels lay themselves out under; see adjustLayout. */
    public void updateLayout(ViewGroup pageView) {
    }

    /** Closes what the panel shows over the page; true when something was open. */
    public boolean dismissTopPanel() {
        return false;
    }

    /** The panel's page is let go: the panel drops what it holds for it. */
    public void releaseResources() {
    }

    public boolean isInflated() {
        return rootView != null;
    }

    public boolean isAttached() {
        return rootView != null && rootView.isAttachedToWindow();
    }

    /** Shown on a window: worth reporting as seen. */
    public boolean isExposable() {
        return isShowing() && isAttached();
    }

    /** Reports the panel as seen; the panels that report override it. */
    @Override
    public void expose() {
    }

    public View getAnchorView() {
        return rootView != null ? rootView : viewStub;
    }

    public Context getContext() {
        return context;
    }

    public D getData() {
        return data;
    }

    public boolean isDayModeWork() {
        return dayMode;
    }

    public boolean isDayMode() {
        return ActivityStateUtils.isDayMode(getAnchorView());
    }

    public boolean isLightTheme() {
        return isDayMode();
    }

    public boolean isDayTheme() {
        return isDayMode();
    }

    public boolean isNightTheme() {
        return !isDayMode();
    }

    public boolean isNightMode() {
        return !isDayMode();
    }

    public void setStateListener(PayHost host) {
        this.host = host;
    }

    /** The paragraph of the page the panel stands on, for the panels that follow it. */
    public void setStateListener(PayParagraph paragraph) {
    }

    /** The paragraph (PayParagraph or PayInfoParagraph) of the page the panel stands on. */
    public Object readerContext;

    /** Follows the page of this paragraph; the half-screen page hands it on to its parts. */
    public void attachReader(Object paragraph) {
        this.readerContext = paragraph;
    }

    public void setPageListener(PayHost host) {
        this.host = host;
    }

    public void setListener(PayHost host) {
        this.host = host;
    }

    /** The view the panel stands in, to post work on. */
    public View getHost() {
        return getAnchorView();
    }

    /** The chapter the panel sells; null before a host is set. */
    public BookChapterInfo getChapterInfo() {
        return host == null ? null : host.getChapter();
    }

    public TrackingHelper.ChapterSource getChapterSource() {
        return getChapterInfo();
    }
}
