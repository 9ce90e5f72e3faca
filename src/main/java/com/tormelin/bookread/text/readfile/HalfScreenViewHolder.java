/*
 * Shows a half-screen pay button for a HalfScreenModel of style 6. canShow requires that style, a
 * data block and a button with a title, and bindData fills the title, price, unlock text and the
 * optional original price and discount. A tap turns the bound button into a ChapterTextInfo and
 * sends it as a pay event. Theming paints a rounded pink gradient over the root that changes with
 * day or night mode.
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
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.SettingManager;

import display.DimenUtils;
import system.ActivityUtils;
import ui.DrawableUtils;
import util.StringUtils;

public class HalfScreenViewHolder extends ShopScreenHolderBase<ProtocolData.HalfScreenModel> implements View.OnClickListener {
    public TextView titleView;
    public TextView coinView;
    public TextView chapterView;
    public TextView originView;
    public TextView discountView;

    public HalfScreenViewHolder(ViewStub stub) {
        super(stub, 0);
    }

    private void applyBackground() {
        if (!isInflated()) {
            return;
        }

        // Returns early when not inflated, since rootView has no views to paint yet.
        Context context = rootView.getContext();

        boolean dayMode = SettingManager.getInstance().isDayMode();

        BackgroundUtils.applyDayMode(rootView, dayMode);

        GradientDrawable buttonBg = DrawableUtils.getRoundGradient(context, dayMode ?
                new int[]{
                        Color.parseColor("#fc7db6"),
                        Color.parseColor("#fc4c9d")
                } :
                new int[]{
                        Color.parseColor("#c75186"),
                        Color.parseColor("#c7397a")
                }, GradientDrawable.Orientation.TL_BR, 0, 0, DimenUtils.dp2px(33));
        // The gradient is set as the root background right after applyDayMode, with a 33 dp corner
        // radius.
        rootView.setBackground(buttonBg);
    }

    @Override
    public void updateTheme() {
        applyBackground();
    }

    @Override
    public void bindData(View view, ProtocolData.HalfScreenModel item) {
        // Assumes item.data and halfScreenBtn are non-null; canShow guarantees this for any model
        // it accepts.
        ProtocolData.HalfScreenBtnStyle halfScreenBtn = item.data.halfScreenBtn;
        titleView.setText(halfScreenBtn.title);
        coinView.setText(halfScreenBtn.price);
        chapterView.setText(halfScreenBtn.unLockStr);

        // The original price and discount are each hidden when empty, so the button can show the
        // price alone.
        boolean isEmpty = StringUtils.isEmpty(halfScreenBtn.originalPrice);
        originView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            originView.setText(halfScreenBtn.originalPrice);
        }

        isEmpty = StringUtils.isEmpty(halfScreenBtn.discount);
        discountView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            discountView.setText(halfScreenBtn.discount);
        }
    }

    @Override
    public boolean canShow(ProtocolData.HalfScreenModel item) {
        if (item != null && item.style == 6) {
            ProtocolData.HalfScreenStyle data = item.data;
            if (data != null) {
                ProtocolData.HalfScreenBtnStyle halfScreenBtn = data.halfScreenBtn;
                if (halfScreenBtn != null && !StringUtils.isEmpty(halfScreenBtn.title)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // Throttled per view instance for 1000 ms.
        if(!ActivityUtils.canClick(v.hashCode(), 1000)) return;

        // Reads the inherited bound model: the style becomes the type, link becomes actionUrl, and
        // href becomes text.
        ChapterTextInfo chapterTextInfo = new ChapterTextInfo(0);
        chapterTextInfo.type = data.style;
        chapterTextInfo.actionUrl = data.data.halfScreenBtn.link;
        chapterTextInfo.text = data.data.halfScreenBtn.href;
        ReaderPayEvents.sendPayEvent(v.getContext(), chapterTextInfo);
    }

    @Override
    public void initViews(View view) {
        titleView = view.findViewById(R.id.title);
        coinView = view.findViewById(R.id.coin);
        chapterView = view.findViewById(R.id.chapter);
        originView = view.findViewById(R.id.origin);
        discountView = view.findViewById(R.id.discount);

        // Draws the original price struck through, next to the current price in the coin view.
        originView.getPaint().setStrikeThruText(true);

        // The whole root is the click target, so a tap anywhere on the button sends the pay event.
        view.setOnClickListener(this);

        refreshTheme();
    }

    @Override
    public void expose() {
    }

    public HalfScreenViewHolder(ViewStub stub, int flags) {
        super(stub, 0);
    }
}
