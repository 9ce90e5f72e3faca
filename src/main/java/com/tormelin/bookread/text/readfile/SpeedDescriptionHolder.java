/*
 * A base for the speed description card: it inflates from a stub, styles the body with gradients
 * and binds a description plus an optional detailed tip. bindData appends a tinted arrow icon when
 * the info carries an action, and stores the detailed text as a tag on the tip icon. onClick
 * either shows that tag in a tip popup or sends the action as a pay event. initView must run
 * before bindData because it looks up the two views bindData writes to.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.frame.window.PopupHelper;
import com.tormelin.frame.window.TipPopupWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dimen.DimenUtils;
import drawableutil.DrawableUtils;
import textutil.StringUtils;
import uiresource.ResourceUtils2;
import frameutil.ActivityUtils;

public abstract class SpeedDescriptionHolder extends ShopScreenHolderBase<ProtocolData.SpeedDescriptionInfo> implements View.OnClickListener {

    public View bodyView;

    public TextView vipTextView;

    public ImageView vipTipView;

    public SpeedDescriptionHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    @Override
    public void bindData(View body, ProtocolData.SpeedDescriptionInfo data) {
        String desc = data.description;

        // With an action present, the description is built as styled text, and an arrow icon
        // tinted with the text's current color is appended at its end.
        if (!StringUtils.isEmpty(data.ndAction)) {
            CharSequence sequence = ShapeUtils.buildText(body.getContext(), desc, 0, false, false, 0, true);
            sequence = ShapeUtils.appendIcon(sequence, sequence.length(), ResourceUtils2.getTintedDrawable(vipTextView.getCurrentTextColor(), R.drawable.icon_go), false, true, false);
            vipTextView.setText(sequence);
        } else
            vipTextView.setText(desc);

        // The tip icon is hidden when there is no detailed text, so only a visible icon carries
        // the tag that onClick reads.
        boolean isEmpty = StringUtils.isEmpty(data.speedDetailedDescription);
        vipTipView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            // vip info
            vipTipView.setTag(R.id.style_click_wrap_data, data.speedDetailedDescription);
        }
    }

    @Override
    public boolean isValid(ProtocolData.SpeedDescriptionInfo data) {
        // A card with a null info or an empty description is not shown.
        return data != null && !StringUtils.isEmpty(data.description);
    }

    @Override
    public void expose() {
    }

    @Override
    @CallSuper
    public void initView(View body) {
        Context ctx = body.getContext();
        Drawable drawable = DrawableUtils.createGradientDrawable(ctx, new int[]{Color.parseColor("#fc7db6"), Color.parseColor("#fc4c9d")}, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dp(33.0F));
        body.setBackground(drawable);

        vipTextView = (TextView) findView(R.id.vip_text);
        vipTipView = (ImageView) findView(R.id.vip_tip);

        // This second gradient replaces the pink one set above, because both are set as the
        // background of the same body.
        drawable = DrawableUtils.createGradientDrawable(ctx, new int[]{Color.parseColor("#A6fff0db"), Color.parseColor("#A6ffe9ce")}, GradientDrawable.Orientation.BR_TL, 0, 0, ActivityUtils.dpToPx(ApplicationInit.appContext, 9.0F));
        ViewCompat.setBackground(body, drawable);

        // Both the whole card and the tip icon send clicks to onClick, which tells them apart by
        // id.
        body.setOnClickListener(this);
        vipTipView.setOnClickListener(this);

        setupLayout();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        // Clicks that isClickAllowed rejects for this id with 800 are dropped, but they are still
        // reported to tracking before returning.
        if (!ActivityUtils.isClickAllowed(id, 800)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        if (id == R.id.vip_tip) {
            Object tag = view.getTag(R.id.style_click_wrap_data);
            // Only a string tag opens the popup, and the night flag is read when the popup is
            // created.
            if (tag instanceof String) {
                PopupHelper.Callback callback = new PopupHelper.Callback() {
                    @Override
                    public PopupWindow create(@NonNull Context context) {
                        return new TipPopupWindow(context, (String) tag, SettingManager.getInstance().isNightMode());
                    }

                    @Override
                    public void onShow(PopupWindow window) {

                    }
                };

                PopupHelper.show(view, 0, 0, 0, true, callback);
            }
        } else {
            if (!StringUtils.isEmpty(data.ndAction)) {
                // The action is sent wrapped in a ChapterTextInfo with its name set to the action
                // and position 5.
                ChapterTextInfo temp = new ChapterTextInfo(0);
                temp.name = data.ndAction;
                temp.position = 5;

                ReaderPayEvents.sendPayAction(view.getContext(), temp);
            }
        }
        // Every path through onClick reports the click to tracking exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public SpeedDescriptionHolder(ViewStub viewStub, int ignored) {
        super(viewStub, 0);
    }
}
