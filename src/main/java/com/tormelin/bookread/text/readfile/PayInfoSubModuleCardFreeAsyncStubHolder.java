/*
 * Shows a card-free subscription offer card for a SubscribeModule, with its layout inflated
 * asynchronously. onBindView styles the card, the corner tip and the action button once per
 * inflation, inflate2 fills in the texts for each module, and onAfterBind tells the page callback
 * that the content changed. A tap on the action button goes to clickListener with the layout root,
 * and the module is tagged on the views so that listener can read it.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.databinding.LayoutChapterSubModuleCardFreeBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.setting.SettingContent;
import com.tormelin.widgets.GradientDrawableFactory;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import ui.ViewUtils;

public class PayInfoSubModuleCardFreeAsyncStubHolder extends AsyncViewStubHolder<SubscribeModule> implements View.OnClickListener {
    public LayoutChapterSubModuleCardFreeBinding binding;
    public View.OnClickListener clickListener;
    /**
     * Its onContentChanged is called after each bind.
     */
    public final BaseSlotPage.Callback2 updateListener;

    public PayInfoSubModuleCardFreeAsyncStubHolder(AsyncViewStub stub, BaseSlotPage.Callback2 updateListener) {
        super(stub);
        this.updateListener = updateListener;
        enableAttachWait();
    }

    @Override
    public boolean hasData(SubscribeModule data) {
        // Data without cardFree counts as nothing to show.
        return data != null && data.cardFree != null;
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutChapterSubModuleCardFreeBinding.bind(view);
        binding.action.setOnClickListener(this);
        binding.cardBg.setOnClickListener(this);

        Context context = getContext2();
        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradient(binding.cardBg.getContext(), new int[]{
                Color.parseColor("#ffdf9b"), Color.parseColor("#f2c364")
        }, GradientDrawable.Orientation.TL_BR);
        gradientDrawable.setCornerRadius((float) Utils.dipToPx(10));
        binding.cardBg.setBackground(gradientDrawable);

        float r = com.tormelin.frame.Utils.dipToPx(ApplicationInit.applicationContext, 6f);
        // Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // tip's top-right and bottom-left corners are rounded, by 6dp.
        float[] radius = new float[]{0, 0, r, r, 0, 0, r, r};
        GradientDrawable drawable = GradientDrawableFactory.createGradient(context, new int[]{
                Color.parseColor("#fc4435"), Color.parseColor("#fe684a")
        }, GradientDrawable.Orientation.TL_BR);
        drawable.setCornerRadii(radius);
        binding.tip.setBackground(drawable);

        GradientDrawable drawable2 = GradientDrawableFactory.createRounded(context, Color.parseColor("#44413b"), 0, 0, com.tormelin.frame.Utils.dipToPx(ApplicationInit.applicationContext, 15));
        binding.action.setBackground(drawable2);
    }

    @Override
    public void onAfterBind() {
        if (updateListener != null) {
            updateListener.onContentChanged();
        }
    }

    @Override
    public void refresh2() {
        if (binding == null) {
            return;
        }
        // A night mask covers the card whenever day mode is off.
        binding.nightMask.setVisibility(SettingContent.getInstance().isDayMode() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Repeat taps on the same view id within 1000 ms are ignored.
        if (!com.tormelin.frame.Utils.checkClickInterval(v.getId(), 1000)) {
            return;
        }
        if (binding == null) {
            return;
        }
        // Only the action button forwards the click, passing the layout root instead of the tapped
        // view.
        if (v.getId() == R.id.action) {
            if (clickListener != null) {
                clickListener.onClick(binding.layoutRoot);
            }
        }
    }

    @Override
    public void inflate2(View itemView, SubscribeModule data) {
        if (data == null) {
            return;
        }
        // A module without cardFree leaves the item INVISIBLE, so it keeps its space, and the rest
        // is skipped.
        itemView.setVisibility(data.cardFree != null ? View.VISIBLE : View.INVISIBLE);
        final CardFreeBearLimit cardFreeBearLimit = data.cardFree;
        if (cardFreeBearLimit == null) {
            return;
        }
        // The module is tagged under style_click_wrap_data on both the button and the item view,
        // so click handlers can read it back.
        binding.action.setTag(R.id.style_click_wrap_data, data);
        itemView.setTag(R.id.style_click_wrap_data, data);
        final boolean isTipEmpty = StringUtil.isEmpty(cardFreeBearLimit.tip);
        binding.tip.setVisibility(isTipEmpty ? View.GONE : View.VISIBLE);
        if (!isTipEmpty) {
            binding.tip.setText(cardFreeBearLimit.tip);
        }
        Context context = getContext2();
        binding.timesTitle.setText(ViewHelper.formatColorText(context, cardFreeBearLimit.timesTitle, Color.parseColor("#de0019"), false, false, (int) Utils.spToPx(14)));
        binding.subTitle.setText(cardFreeBearLimit.subTitle);
        // The href is parsed for an item id; when the title is flagged as a price and an id was
        // found, local price text for that item replaces the raw btnTitle.
        final String gotoActionUrl = RequestPayNdAction.getItemId(NdActionHandler.ActionParams.parse(cardFreeBearLimit.href, null));
        String btnTitle = cardFreeBearLimit.btnTitle;
        if (cardFreeBearLimit.btnTitleIsPrice && !StringUtil.isEmpty(gotoActionUrl)) {
            btnTitle = LocalPriceHelper.INSTANCE.getPriceText(cardFreeBearLimit.btnTitle, gotoActionUrl, 0);
        }
        binding.action.setText(ViewHelper.formatText(context, btnTitle, 0, false, false,
                (int) com.tormelin.frame.Utils.spToPx(ApplicationInit.applicationContext, 12), false)
        );

        // With a tip, the subtitle width is -1 (MATCH_PARENT) and the times title gets a 17dp top
        // margin; without one, the width is 0 and the margin is 0.
        ViewUtils.setLayoutWidth(binding.subTitle, isTipEmpty ? 0 : -1);
        ViewUtils.setTopMargin(binding.timesTitle, com.tormelin.frame.Utils.dipToPx(ApplicationInit.applicationContext, isTipEmpty ? 0 : 17));
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
