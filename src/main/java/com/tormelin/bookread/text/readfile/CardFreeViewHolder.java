/*
 * Shows a free-card offer taken from a SubscribeModule inside an asynchronously inflated stub.
 * onBindView styles the card, tip and button once when the layout is bound, and inflate2 fills the
 * texts for each module. refresh2 toggles a night mask, and onAfterBind tells the slot page
 * callback that its content changed. A tap on the action button is passed to the listener set
 * through setClickListener, and hasData lets the holder appear only when the module has a card.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.databinding.LayoutChapterSubModuleCardFreeBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.setting.SettingManager;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import display.DimenUtils;
import system.ActivityUtils;
import ui.DrawableUtils;
import ui.ViewUtils;
import util.StringUtils;

public class CardFreeViewHolder extends AsyncViewStubHolder<SubscribeModule> implements View.OnClickListener {
    public final BaseSlotPage.Callback2 callback;
    public LayoutChapterSubModuleCardFreeBinding binding;
    public View.OnClickListener actionClickListener;

    public CardFreeViewHolder(AsyncViewStub stub, BaseSlotPage.Callback2 callback) {
        super(stub);
        this.callback = callback;
        enableAttachWait();
    }

    @Override
    public void onBindView(@NonNull View stub) {
        // All views are reached through the binding, so refresh2 and onClick do nothing until this
        // has run.
        binding = LayoutChapterSubModuleCardFreeBinding.bind(stub);
        binding.action.setOnClickListener(this);
        binding.cardBg.setOnClickListener(this);

        Context context = getContext2();

        Context buttonContext = binding.cardBg.getContext();
        GradientDrawable buttonDrawable = DrawableUtils.getGradient(buttonContext, new int[]{
                Color.parseColor("#ffdf9b"),
                Color.parseColor("#f2c364")
        }, GradientDrawable.Orientation.TL_BR);
        buttonDrawable.setCornerRadius(DimenUtils.dp2px(10));
        binding.cardBg.setBackground(buttonDrawable);

        float textRadius = ActivityUtils.dip2px(ApplicationInit.appContext, 6);
        // Corner radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so
        // the tip is rounded only at its top-right and bottom-left corners.
        float[] textRadii = new float[]{
                0, 0, textRadius, textRadius,
                0, 0, textRadius, textRadius
        };
        GradientDrawable textDrawable = DrawableUtils.getGradient(context, new int[]{
                Color.parseColor("#fc4435"),
                Color.parseColor("#fe684a")
        }, GradientDrawable.Orientation.TL_BR);
        textDrawable.setCornerRadii(textRadii);
        binding.tip.setBackground(textDrawable);

        binding.action.setBackground(DrawableUtils.getShape(context,
                Color.parseColor("#44413b"),
                0,
                0,
                ActivityUtils.dip2px(ApplicationInit.appContext, 15)
        ));
    }

    @Override
    public void refresh2() {
        if (binding == null) {
            return;
        }

        boolean isDayMode = SettingManager.getInstance().isDayMode();
        // The mask covers the bright gold card at night instead of swapping its colours.
        binding.nightMask.setVisibility(isDayMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onAfterBind() {
        BaseSlotPage.Callback2 c = callback;
        if (null != c) {
            c.onContentChanged();
        }
    }

    @Override
    public void inflate2(View view, SubscribeModule subscribeModule) {
        if (subscribeModule == null) {
            return;
        }
        // A module without a card leaves the view INVISIBLE, not GONE, so it still takes its place
        // in the layout.
        view.setVisibility(subscribeModule.cardFree != null ? View.VISIBLE : View.INVISIBLE);

        CardFreeBearLimit cardFree = subscribeModule.cardFree;
        if (cardFree == null) {
            return;
        }

        // Both the button and the root carry the module, so click handling can read the offer from
        // either view.
        binding.action.setTag(R.id.style_click_wrap_data, subscribeModule);
        view.setTag(R.id.style_click_wrap_data, subscribeModule);

        boolean isTipEmpty = StringUtils.isEmpty(cardFree.tip);
        binding.tip.setVisibility(isTipEmpty ? View.GONE : View.VISIBLE);
        if (!isTipEmpty) {
            binding.tip.setText(cardFree.tip);
        }

        Context context = getContext2();
        binding.timesTitle.setText(ViewHelper.buildHighlightText(context, cardFree.timesTitle, Color.parseColor("#de0019"),
                false,
                false,
                (int) DimenUtils.sp2px(14f)));

        binding.subTitle.setText(cardFree.subTitle);

        // The item id parsed from the card's href (held in price) decides whether the button title
        // is turned into a local price text; when the id is empty the raw btnTitle is kept.
        String price = RequestPayNdAction.getItemId(NdActionHandler.ActionParams.parse(cardFree.href, null));

        String buttonText = cardFree.btnTitle;
        if (cardFree.btnTitleIsPrice && !StringUtils.isEmpty(price)) {
            buttonText = LocalPriceHelper.INSTANCE.getPriceText(cardFree.btnTitle, price, 0);
        }
        binding.action.setText(ViewHelper.formatText(context,
                buttonText,
                0,
                false,
                false,
                (int) ActivityUtils.sp2px(ApplicationInit.appContext, 12),
                false
        ));

        // Without a tip, the subtitle width becomes 0 and the times title sits flush at the top;
        // with a tip, the width is -1 (MATCH_PARENT) and the top margin is 17 dp, leaving room for
        // the tip.
        ViewUtils.setLayoutWidth(binding.subTitle, isTipEmpty ? 0 : -1);
        ViewUtils.setTopMargin(binding.timesTitle, ActivityUtils.dip2px(ApplicationInit.appContext, isTipEmpty ? 0 : 17));
    }

    @Override
    public boolean hasData(SubscribeModule bannerModule) {
        return bannerModule != null && bannerModule.cardFree != null;
    }

    public void setClickListener(View.OnClickListener clicker) {
        this.actionClickListener = clicker;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Taps on the same view id within 1000 ms are ignored.
        if (!ActivityUtils.canClick(view.getId(), 1000)) return;

        if (binding == null) return;
        // Only the action button forwards a tap, and the listener receives layoutRoot instead of
        // the tapped button.
        if(view.getId()== R.id.action) {
            if (actionClickListener != null) {
                actionClickListener.onClick(binding.layoutRoot);
            }
        }

    }
}
