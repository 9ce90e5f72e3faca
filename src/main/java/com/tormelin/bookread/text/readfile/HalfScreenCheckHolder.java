/*
 * Shows a half-screen check hint, made of a selectable check icon and a remark text, and toggles
 * the icon when the whole row is tapped. isDataValid accepts only a model with style 7 and a
 * non-empty status remark. bindData relies on that check when it reads item.data.statusInfo
 * without null checks. A tap records a click, flips the icon, sends a pay event carrying the
 * model's style and then calls notifyChanged.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import strings.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import utils.ActivityUtils;

public class HalfScreenCheckHolder extends ShopScreenHolderBase<ProtocolData.HalfScreenModel> implements View.OnClickListener {
    public ImageView checkIcon;
    public TextView hintText;

    public PayParagraph paragraph;

    public HalfScreenCheckHolder(ViewStub stub) {
        super(stub, 0);
        this.paragraph = paragraph;
    }

    @Override
    public void bindData(View contentView, ProtocolData.HalfScreenModel item) {
        ProtocolData.HalfScreenStatus statusInfo = item.data.statusInfo;
        // Binding always starts in the selected state, whatever the icon showed before.
        checkIcon.setSelected(true);
        hintText.setText(statusInfo.remark);
    }

    @Override
    public boolean isDataValid(ProtocolData.HalfScreenModel item) {
        if (item != null && item.style == 7) {
            if (item.data != null && item.data.statusInfo != null && !StringUtils.isEmpty(item.data.statusInfo.remark)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void expose() {
        // The exposure is reported under the HALF_SCREEN_CHECK id.
        TrackingHelper.sendVisibleExposure(rootView, getChapterInfo(), 0, null, PayConstants.HALF_SCREEN_CHECK.id, true);
    }

    @Override
    public void onViewCreated(View root) {
        root.getContext();
        checkIcon = (ImageView) findView(R.id.img_check_hint);
        hintText = (TextView) findView(R.id.check_hint);
        root.setOnClickListener(this);
        applyTheme();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // When isFastClick returns false for this view's hash code, the tap is only tracked and
        // nothing is toggled.
        if (!ActivityUtils.isFastClick(v.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        BookChapterInfo chapter = getChapterInfo();
        // When there is no chapter, an empty string is sent in place of its sensors data.
        TrackingHelper.trackClick(v, chapter, 0, null, chapter == null ? "" : chapter.getSensorsData(), PayConstants.HALF_SCREEN_CHECK.id, false);
        checkIcon.setSelected(!checkIcon.isSelected());
        ChapterTextInfo rewardAdResult = new ChapterTextInfo(0);
        // The event's type is the bound model's style, which is 7 for any model that passed
        // isDataValid.
        rewardAdResult.type = data.style;
        ReaderPayEvents.sendPayEvent(v.getContext(), rewardAdResult);
        notifyChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
