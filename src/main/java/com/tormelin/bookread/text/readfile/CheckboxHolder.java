/*
 * Shows a checkbox row whose hint text comes from a HalfScreenStatus. Only a status other than 2
 * with a non-empty remark is accepted. The checked state comes from the reading-style setting, not
 * from the record. A tap on the check image flips its selected state, sends a tracking event with
 * the chapter's sensors data, and passes the new state to requestReadUserDo when the host activity
 * is a TextViewerActivity. applyTheme swaps the day and night drawables of the image.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ActivityUtils;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;

import b6.DimenUtils;
import c3.StringUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class CheckboxHolder extends ShopScreenHolderBase<ProtocolData.HalfScreenStatus> implements View.OnClickListener {
    public ImageView checkImage;

    public TextView hintText;

    public CheckboxHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    public CheckboxHolder(ViewStub viewStub, int unused) {
        super(viewStub, 0);
    }

    @Override
    public void applyTheme() {
        if (rootView == null) {
            return;
        }

        boolean isNight = isNightTheme();
        BackgroundUtils.applyNightState(rootView, isNight);

        int resource = thumbResource(isNight);
        // Only the drawable changes with the theme; the selected flag on checkImage stays as
        // bindData or onClick left it.
        checkImage.setImageResource(resource);
    }

    @Override
    public void bindData(View parent, ProtocolData.HalfScreenStatus data) {
        // data is not null-checked here, so callers must pass a record that canBind accepted.
        hintText.setText(data.remark);

        int readStyle = SettingManager.getInstance().getReadStyle();
        // Selected only when the read style is exactly 1; any other value leaves the box
        // unchecked.
        checkImage.setSelected(readStyle == 1);
    }

    @Override
    public boolean canBind(ProtocolData.HalfScreenStatus data) {
        return data != null && data.status != 2 && !StringUtils.isEmpty(data.remark);
    }

    @Override
    public void expose() {
        if (!isAttached()) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // The gate is keyed on the view id, so every view sharing that id shares one 1000 window.
        if (DimenUtils.isClickAllowed(v.getId(), 1000)) {
            if (v.getId() == R.id.img_mulity_check_hint) {
                // Flipped before the event is sent, so requestReadUserDo receives the new state
                // rather than the old one.
                v.setSelected(!v.isSelected());
                // event send
                {
                    BookChapterInfo data = getChapterInfo();
                    // Stays null when no chapter info is available, and the tracking call then
                    // gets null sensors data.
                    String sensorsData = null;
                    if (data != null) {
                        sensorsData = data.getSensorsData();
                    }
                    TrackingHelper.sendCountdownView(v, data, 0, null, sensorsData, PayConstants.PAY_SOURCE.value,
                            false);
                }
                {
                    Activity activity = ActivityUtils.getActivity(v);
                    if (activity instanceof TextViewerActivity) {
                        ((TextViewerActivity) activity).requestReadUserDo(v.isSelected());
                    }
                }
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        rootView.getContext();

        checkImage = (ImageView) findView(R.id.img_mulity_check_hint);
        hintText = (TextView) findView(R.id.mulity_check_hint);

        // Only the image gets this listener; taps on the hint text never reach onClick.
        checkImage.setOnClickListener(this);

        afterInit();
    }

    public final int thumbResource(boolean isNightTheme) {
        return isNightTheme ? R.drawable.pay_view_checkbox_selector_night : R.drawable.pay_view_checkbox_selector;
    }
}
