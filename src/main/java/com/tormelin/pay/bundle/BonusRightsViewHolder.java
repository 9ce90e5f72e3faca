/*
 * Shows a bonus-rights panel whose view is inflated lazily from an async stub. onBindView runs
 * when a view is bound: it creates the binding, sets the fixed styling and registers click
 * listeners. inflate2 then fills the coupon counts and the sign-in state from a BonusRightsVo, so
 * it relies on binding already being assigned. A title click routes to data.titleUrl, and a
 * sign-in click hands the data to OnSignInListener. Exposure and each accepted click also send an
 * element-view tracking event for the anchor view.
 */
package com.tormelin.pay.bundle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;

import appkit.ActionRouter;
import appkit.ResourceUtils2;

import com.tormelin.R;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.databinding.LayoutPanelRightsBinding;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.netprotocol.data.BonusRightsVo;

import drawables.ColorStateUtils;
import drawables.DrawableUtils;

import utils.StringUtils;

import app.tracking.PayConstants;
import app.tracking.TrackingHelper;

import uikit.ActivityNavigator;
import uikit.ActivityUtils;

public class BonusRightsViewHolder extends AsyncViewStubHolder<BonusRightsVo> implements View.OnClickListener {

    public LayoutPanelRightsBinding binding;
    public final OnSignInListener listener;

    public BonusRightsViewHolder(AsyncViewStub anchorView, OnSignInListener listener) {
        super(anchorView);
        this.listener = listener;

        enableAttachWait();
    }

    /**
     * Only sends a tracking event. onExposed passes true for trackExpose and onClick passes false,
     * so one element id covers both exposure and clicks.
     */
    private void requestSignIn(boolean trackExpose) {
        TrackingHelper.sendElementView(getAnchorView(), PayConstants.BONUS_RIGHTS.elementId, null, trackExpose, null);
    }

    @Override
    public void inflate2(View itemView, BonusRightsVo data) {
        // With null data the views keep whatever they showed from the previous bind.
        if (data == null) {
            return;
        }

        binding.tvReceivedCoupons.setText(String.valueOf(data.receivedCoupons));
        binding.tvRemainingCoupons.setText(String.valueOf(data.remainingCoupons));
        binding.tvTodayCoupons.setText(String.valueOf(data.todayCoupons));

        boolean hasSign = data.isSign;
        // Once the user has signed, the button is disabled. Its state background and text colors
        // from onBindView then switch it to the grey look.
        binding.btnSignIn.setEnabled(!hasSign);
        binding.btnSignIn.setOnClickListener(this);
        binding.tvRightsTitle.setOnClickListener(this);
        // The badge shows only for an unsigned user with a real amount. For example, isSign false
        // and todayCoupons "5" shows the count and the tip. Already signed, empty or "0" hides
        // both.
        boolean signState = !hasSign && !StringUtils.isEmpty(data.todayCoupons) && !"0".equals(data.todayCoupons);
        binding.tvTodayCoupons.setVisibility(signState ? View.VISIBLE : View.GONE);
        binding.todayCouponsTip.setVisibility(signState ? View.VISIBLE : View.GONE);

        if (signState) {
            Drawable drawable = ResourceUtils2.getDrawable(R.drawable.icon_chapter_pay_gift);

            // The drawable gets explicit bounds of 9dp by 8dp, because a drawable without bounds
            // has zero size when drawn inside text.
            drawable.setBounds(0, 0, ActivityUtils.dpToPx(9), ActivityUtils.contextDpToPx(ActivityNavigator.appContext, 8));
            binding.tvTodayCoupons.setText(ShapeUtils.buildImageSpanText(data.todayCoupons, 0, drawable, false, false, true));
        }
    }

    @Override
    public void onExposed() {
        requestSignIn(true);
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by isClickValid are dropped before any tracking or routing.
        if (!ActivityUtils.isClickValid(view)) {
            return;
        }

        BonusRightsVo data = getData2();
        if (data == null) {
            return;
        }

        // Tracking fires for every accepted click that has data, before the branch on view id.
        requestSignIn(false);

        int id = view.getId();
        if (id == R.id.tv_rights_title) {
            ActionRouter.route(view, data.titleUrl, null);
        } else if (id == R.id.btn_sign_in) {
            // With no listener, a sign-in click only records tracking.
            if (listener != null) {
                listener.onSignIn(data);
            }
        }
    }

    @Override
    public void onBindView(@NonNull View view) {
        binding = LayoutPanelRightsBinding.bind(view);

        Context context = getContext2();
        int radius = ActivityUtils.dpToPx(33);
        int[] signInColor = new int[]{Color.parseColor("#ffda81"), Color.parseColor("#ffc45d")};
        // The gradient runs top-left to bottom-right between the two gold colors, with a 33dp
        // corner radius.
        GradientDrawable drawableSingIn2 = DrawableUtils.createGradient(context, signInColor, GradientDrawable.Orientation.TL_BR, 0, 0, radius);

        Drawable disableBg = DrawableUtils.createRoundRect(context, Color.parseColor("#ededed"), 0, 0, ActivityUtils.contextDpToPx(ActivityNavigator.appContext, 33));
        // The grey rounded rect and the gradient are combined into one state drawable, so the
        // button's look follows the enabled flag that inflate2 sets.
        Drawable drawable = DrawableUtils.createStateSelector(disableBg, drawableSingIn2);
        binding.btnSignIn.setBackground(drawable);

        binding.btnSignIn.setTextColor(ColorStateUtils.createStateColors(
                ResourceUtils2.getColor(R.color.uniform_text_21),
                Color.parseColor("#5d2200")));

        binding.tvRightsTitle.setOnClickListener(this);
        binding.btnSignIn.setOnClickListener(this);

        int cornerBgColor = ResourceUtils2.getColor(R.color.pay_color_f74747);
        // The radius variable is reused for the 12dp corners of the red badge behind today's
        // coupon count.
        radius = ActivityUtils.contextDpToPx(ActivityNavigator.appContext, 12);
        Drawable backgroundDrawable = DrawableUtils.createRoundRect(context, cornerBgColor, 0, 0, radius);
        binding.tvTodayCoupons.setBackground(backgroundDrawable);
    }

    public interface OnSignInListener {
        void onSignIn(BonusRightsVo data);
    }
}
