/*
 * Wraps the pay information view inflated from a stub and passes host, chapter data, theme and
 * release calls on to it. Data is bound only when it carries a response. The view is taken from
 * the body in initView, so setPageListener, expose and the release and theme methods do nothing
 * before inflation.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import dimen.DimenUtils;

public class PayInfoHolder extends ShopScreenHolderBase<BookChapterInfo> {

    public PayInfoView payInfoView;

    public PayInfoHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    @Override
    public void setPageListener(PayHost payHost) {
        // The host is stored so bindData can bind it again once the view exists.
        this.host = payHost;

        if (payInfoView != null)
            payInfoView.bindHost(host);
    }

    @Override
    public void expose() {
        if (!isExposable())
            return;

        if (payInfoView != null)
            payInfoView.expose();
    }

    @Override
    public void bindData(View body, BookChapterInfo data) {
        // Binds the stored host again before the data, so a listener set before inflation also
        // reaches the view.
        payInfoView.bindHost(host);
        payInfoView.bindData(data.response, data.getResponseCacheTime(), data);
    }

    @Override
    public boolean isValid(BookChapterInfo data) {
        if (data == null)
            return false;
        // A chapter without a response is never bound.
        return data.response != null;
    }

    @Override
    public void initView(View body) {
        payInfoView = (PayInfoView) body;
        int[] screenSize = DimenUtils.getScreenSize();
        // The minimum height is half of getScreenSize()[1]; for example, 1920 gives 960.
        payInfoView.setMinimumHeight(screenSize[1] / 2);
    }

    public boolean canShowPayInfo() {
        return payInfoView != null && payInfoView.isUnlockPanelShowing();
    }

    public void releasePayInfo() {
        if (payInfoView != null)
            payInfoView.pausePanels();
    }

    @Override
    public void onThemeChanged() {
        if (payInfoView != null)
            payInfoView.applyTheme();
    }

    public void releaseView(ViewGroup viewGroup) {
        if (payInfoView != null)
            payInfoView.release(viewGroup);
    }

    public PayInfoHolder(ViewStub viewStub, int ignored) {
        super(viewStub, 0);
    }
}
