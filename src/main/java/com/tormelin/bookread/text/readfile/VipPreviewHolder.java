/*
 * Renders a style 5 half-screen model as a preview panel: lock icon, title, price and
 * struck-through original price, plus a nested GradientBackgroundStub fed the model's
 * speedDescription. initViews builds the stub and paints the preview style once; applyTheme
 * repaints it and forwards refreshTheme to the stub. A tap on the background view, gated by
 * ClickUtils.isFastClick, first sends a tracking event with the chapter's sensors data. It then
 * sends a pay event carrying the style and the button link.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;

import b6.DimenUtils;
import ha.DrawableUtils;
import t4.ClickUtils;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

public class VipPreviewHolder extends ShopScreenHolderBase<ProtocolData.HalfScreenModel> implements View.OnClickListener {
    public GradientBackgroundStub vipPanel;

    public TextView title;
    public TextView coin;
    public TextView origin;
    public ImageView icon;

    public View bg;

    public VipPreviewHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    public VipPreviewHolder(ViewStub viewStub, int unused) {
        super(viewStub, 0);
    }

    @Override
    public void applyTheme() {
        applyPreviewStyle();

        if (vipPanel != null) {
            vipPanel.refreshTheme();
        }
    }

    private void applyPreviewStyle() {
        if(rootView == null){
            return;
        }

        Context context = rootView.getContext();

        boolean isNight = isNightTheme();

        icon.setImageResource(isNight ? R.drawable.icon_preview_lock_night : R.drawable.icon_preview_lock);
        GradientDrawable drawable;
        if (isNight) {
            // Night uses one solid color; day uses a two-stop gradient whose stops are the same
            // color. Both have 54dp corners.
            drawable = DrawableUtils.solidDrawable(context, Color.parseColor("#fee3d2ff"), 0, 0, DimenUtils.dp(54.0F));
        } else {
            drawable = DrawableUtils.gradientDrawable(context, new int[]{/*9e92b2*/Color.parseColor("#9e92b2"), Color.parseColor("#9e92b2")},
                    GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dp(54.0F));
        }
        bg.setBackground(drawable);
    }

    @Override
    public void bindData(View parent, ProtocolData.HalfScreenModel data) {
        // Assumes canBind accepted the model, so data.data and halfScreenBtn are non-null.
        ProtocolData.SpeedDescriptionInfo speedDescriptionNew = data.data.speedDescription;

        if (vipPanel != null) {
            // readerContext is attached on every bind, just before the speed description is bound,
            // rather than once in initViews.
            vipPanel.attachReader(readerContext);
            vipPanel.bind(speedDescriptionNew);
        }

        title.setText(data.data.halfScreenBtn.title);
        origin.setText(data.data.halfScreenBtn.originalPrice);
        coin.setText(data.data.halfScreenBtn.price);
    }

    @Override
    public boolean canBind(ProtocolData.HalfScreenModel data) {
        return data != null && data.style == 5 && data.data.halfScreenBtn != null;
    }

    @Override
    public void expose() {
        if (!isAttached()) {
            return;
        }

        if (vipPanel != null) {
            vipPanel.expose();
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v.hashCode(), 1000)) {

            // send countdown view
            {
                BookChapterInfo ctx = getChapterInfo();
                // A missing chapter sends an empty string as sensors data here, where
                // CheckboxHolder sends null.
                TrackingHelper.sendCountdownView(v, ctx, 0, null, ctx == null ? "" : ctx.getSensorsData(), PayConstants.PAY_SOURCE.value,
                        false);
            }

            ChapterTextInfo info = new ChapterTextInfo(0);
            // Only style and link are set; unlike HalfScreenBtnHolder, no href text goes into the
            // ChapterTextInfo.
            info.type = data.style;
            info.actionUrl = data.data.halfScreenBtn.link;
            ReaderPayEvents.sendPayEvent(v.getContext(), info);
        }
    }

    @Override
    public void initViews(View rootView) {
        rootView.getContext();

        vipPanel = new GradientBackgroundStub((ViewStub) rootView.findViewById(R.id.vip), 0);

        title = rootView.findViewById(R.id.title);
        coin = rootView.findViewById(R.id.coin);
        icon = rootView.findViewById(R.id.icon);
        bg = rootView.findViewById(R.id.bg);
        origin = rootView.findViewById(R.id.origin);
        origin.getPaint().setStrikeThruText(true);

        // Only bg gets the listener, so taps elsewhere in the panel never reach onClick.
        bg.setOnClickListener(this);

        // Paints the icon and background at creation, so the panel is styled before the first bind
        // or theme change.
        applyPreviewStyle();
    }
}
