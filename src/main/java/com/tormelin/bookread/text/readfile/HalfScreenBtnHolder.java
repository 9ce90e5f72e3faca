/*
 * Renders a purchase button for a half-screen model of style 1: tip, title, discount, price and a
 * struck-through original price, over a rounded gradient. bindData fills the texts from
 * data.data.halfScreenBtn. applyTheme rebuilds the background and restyles whatever tip text is
 * already shown, so a theme switch needs no rebind. A root tap gated by ClickUtils.isFastClick
 * copies the model style and the button's link and href into a ChapterTextInfo. It then passes
 * that info to ReaderPayEvents.sendPayEvent.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;

import b6.DimenUtils;
import c3.StringUtils;
import drawables.ColorUtils;
import ha.DrawableUtils;
import t4.ClickUtils;

public class HalfScreenBtnHolder extends ShopScreenHolderBase<ProtocolData.HalfScreenModel> implements View.OnClickListener {
    public TextView tip;
    public TextView discount;
    public TextView title;
    public TextView coin;
    public TextView origin;

    public View bg;

    public HalfScreenBtnHolder(ViewStub viewStub) {
        super(viewStub, 0);
    }

    public HalfScreenBtnHolder(ViewStub viewStub, int unused) {
        super(viewStub, 0);
    }

    @Override
    public void applyTheme() {
        if (rootView == null) {
            return;
        }
        Context context = rootView.getContext();
        boolean isNight = SettingManager.getInstance().isNightMode();

        BackgroundUtils.applyNightState(rootView, isNight);

        // Day uses three color stops and night two; both run top-left to bottom-right with 33dp
        // corners.
        bg.setBackground(DrawableUtils.gradientDrawable(context,
                !isNight ? new int[]{Color.parseColor("#ff88be"), Color.parseColor("#f960a6"), Color.parseColor("#f94698")}
                : new int[]{Color.parseColor("#c75186"), Color.parseColor("#c7397a")},
                GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dp(33.0F)));

        int fe39a1 = Color.parseColor("#fd39a3");

        // Restyles the text currently in the tip rather than the model's remark, so only the color
        // follows the theme; an empty tip is left alone.
        String content = tip.getText().toString();
        if (!StringUtils.isEmpty(content)) {
            // At night the color is used as is; by day it goes through ColorUtils.withAlpha with
            // 0.38.
            tip.setText(ShapeUtils.styleText(context, content, isNight ? fe39a1 : ColorUtils.withAlpha(fe39a1, 0.38f), false, false, 0));
        }
    }

    @Override
    public void bindData(View parent, ProtocolData.HalfScreenModel data) {
        Context context = parent.getContext();
        boolean isNight = SettingManager.getInstance().isNightMode();
        // Assumes canBind accepted the model, so data.data and halfScreenBtn are non-null.
        ProtocolData.HalfScreenBtnStyle param = data.data.halfScreenBtn;

        int fe39a1 = Color.parseColor("#fd39a3");

        tip.setText(ShapeUtils.styleText(context, param.remark, isNight ? fe39a1 : ColorUtils.withAlpha(fe39a1, 0.38f), false, false, 0));
        discount.setText(param.discount);
        coin.setText(param.price);
        // The original price appears only when isDiscount is set; otherwise the view is blanked to
        // an empty string.
        origin.setText(param.isDiscount ? param.originalPrice : "");
        title.setText(param.title);

        // An empty discount uses GONE rather than INVISIBLE, so its space collapses too.
        discount.setVisibility(StringUtils.isEmpty(param.discount) ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean canBind(ProtocolData.HalfScreenModel data) {
        // A model with null data is rejected rather than dereferenced.
        return data != null && data.style == 1 && data.data != null && data.data.halfScreenBtn != null;
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v.hashCode(), 1000)) {
            // Reads the inherited data field, so the holder must have been bound before the first
            // tap.
            ChapterTextInfo info = new ChapterTextInfo(0);
            info.type = data.style;
            info.actionUrl = data.data.halfScreenBtn.link;
            info.text = data.data.halfScreenBtn.href;
            ReaderPayEvents.sendPayEvent(v.getContext(), info);
        }
    }

    @Override
    public void initViews(View rootView) {
        tip = (TextView) findView(R.id.tip);
        title = (TextView) findView(R.id.title);
        discount = (TextView) findView(R.id.discount);
        coin = (TextView) findView(R.id.coin);
        bg = findView(R.id.bg);
        origin = (TextView) findView(R.id.origin);
        // Set once on the paint, so every later origin text is drawn crossed out without
        // reapplying it.
        origin.getPaint().setStrikeThruText(true);

        rootView.setOnClickListener(this);
        afterInit();
    }
}
