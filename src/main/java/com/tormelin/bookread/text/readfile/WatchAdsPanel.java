package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.bookread.text.advertise.UnlockPopInfo;
import com.tormelin.bookread.text.advertise.WatchAdDialogManager;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

/**
 * The watch-ads panel of the pay page: the offer's title with how many ads were watched of the
 * most allowed; a tap starts a watch. It shows for a watchable offer only, and lets the ad go when
 * its page leaves the screen. Given the pay page it stands on (a forbidden-cross chapter's panel),
 * the panel starts the watch of its offer for that page's chapter itself.
 */
public class WatchAdsPanel extends AdsPanelHolder {
    public TextView titleView;
    public ViewGroup attachedParent;
    public PayParagraph payParagraph;

    public WatchAdsPanel(ViewStub viewStub, AdsPanelListener listener) {
        super(viewStub, listener);
    }

    public void setPayParagraph(PayParagraph payParagraph) {
        this.payParagraph = payParagraph;
    }

    @Override
    public void onWatchClick() {
        super.onWatchClick();
        Activity activity = ActivityUtils.fromView(rootView);
        if (payParagraph != null && activity != null && WatchAdDialogManager.INSTANCE.canShowWatchAd(data)) {
            WatchAdDialogManager.INSTANCE.showDialog(activity, UnlockPopInfo.fromDto(data), true,
                    payParagraph.getSlotData(), null);
        }
    }

    @Override
    public boolean isWatchable(AdmobAdDto20018 data) {
        return data != null && data.watchable && data.showType != 2;
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.title);
        view.setOnClickListener(this::onItemClick);
        afterInit();
    }

    @Override
    public void bindData(View v, AdmobAdDto20018 data) {
        if (titleView == null) {
            return;
        }
        StringBuilder text = new StringBuilder(data.titleFirstLine == null ? "" : data.titleFirstLine);
        if (data.maxWatchNum > 1) {
            text.append('(').append(data.currentWatchNum).append('/').append(data.maxWatchNum).append(')');
        }
        titleView.setText(text);
    }

    @Override
    public void applyTheme() {
        BackgroundUtils.applyNightTheme(rootView, isNightTheme());
    }

    @Override
    public void onAttach(ViewGroup parent) {
        attachedParent = parent;
    }

    @Override
    public void onDetach() {
        attachedParent = null;
    }

    /** The page that showed the panel is let go; the panel stays for the next page. */
    public void releaseAds(ViewGroup parent) {
        if (attachedParent == parent) {
            detachAd();
        }
    }

}
