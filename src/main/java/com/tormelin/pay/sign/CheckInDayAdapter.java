/*
 * Lays out sign-in reward days. An item whose bonus info has a non-empty dayStr uses the check-in
 * day layout and CheckInDayHolder, which shows dayStr and dailyGiftStr. Any other item, including
 * one with null bonus info, uses the wrap layout with a WrapDayHolder that binds nothing. Both
 * holders get the same rounded gradient background. wrapLayout is read in createItemConfig and
 * onBindItem and picks fixed or full width for the cells.
 */
package com.tormelin.pay.sign;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.databinding.DialogItemSignAfterSuccessCheckinDayBinding;
import com.tormelin.netprotocol.data.BonusSignInfoVo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter2;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;

import util.DimenUtils;

import graphics.DrawableUtils;

import text.StringUtils;

import v4.BaseItemHolder;

public class CheckInDayAdapter extends AbsRecycleViewAdapter2<CheckInDayAdapter.CheckInItem, CheckInDayAdapter.WrapDayHolder> {

    public static final int TYPE_CHECK_IN_DAY = 0;
    public static final int TYPE_WRAP_DAY = 1;

    /**
     * Height shared by both cell types, 49 dp converted to pixels.
     */
    public int itemHeight = DimenUtils.dp2px(49f);
    public boolean wrapLayout = false;

    public static class CheckInItem {

        public BonusSignInfoVo bonusInfo;

        public CheckInItem(BonusSignInfoVo bonusInfo) {
            this.bonusInfo = bonusInfo;
        }

    }

    public CheckInDayAdapter(Context context) {
        super(context, null);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem must return a non-null item here, since it is dereferenced directly.
        CheckInItem item = getItem(position);
        BonusSignInfoVo bonusInfo = item.bonusInfo;

        // For example, dayStr "Day 3" gives type 0, while a null bonusInfo or an empty dayStr
        // gives type 1.
        if (bonusInfo != null && !StringUtils.isEmpty(bonusInfo.dayStr)) {
            return TYPE_CHECK_IN_DAY;
        }

        return TYPE_WRAP_DAY;
    }

    @Override
    public void onBindItem(@NonNull AsyncRecycleViewHolder2<CheckInItem, WrapDayHolder> holder) {
        // Width follows wrapLayout; height always wraps content.
        holder.setLayoutSize(wrapLayout ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @NonNull
    @Override
    public ItemConfig<WrapDayHolder> createItemConfig(int type) {
        ItemConfig<WrapDayHolder> holder;

        // Wrap cells are a fixed 23 dp wide, and check-in cells are 41 dp wide with wrapLayout or
        // MATCH_PARENT without it.
        if (type == TYPE_WRAP_DAY) {
            // 套布局处理
            holder = new ItemConfig<>(R.layout.dialog_item_sign_after_success_wrap_day,
                    DimenUtils.dp2px(23f), itemHeight,
                    false, new WrapDayHolder());
        } else {
            holder = new ItemConfig<>(R.layout.dialog_item_sign_after_success_checkin_day,
                    wrapLayout ? DimenUtils.dp2px(41f) : ViewGroup.LayoutParams.MATCH_PARENT, itemHeight,
                    false, new CheckInDayHolder());
        }

        return holder;
    }

    public void setWrapLayout(boolean wrapLayout) {
        this.wrapLayout = wrapLayout;
    }

    public static class WrapDayHolder extends BaseItemHolder<CheckInDayAdapter.CheckInItem> {
        public DialogItemSignAfterSuccessCheckinDayBinding binding;

        public WrapDayHolder() {
            super(0);
            initHolder();
        }

        @Override
        public void bindItem(View root, CheckInItem itemData) {
        }

        @Override
        public void onRecycle() {

        }

        @CallSuper
        @Override
        public void onViewCreated(View root) {
            // Gradient runs top-left to bottom-right with a 5 dp corner radius; CheckInDayHolder
            // calls this first, so both types get it.
            root.setBackground(DrawableUtils.createGradient(getContext(), new int[]{Color.parseColor("#efbfa6"), Color.parseColor("#f9dbbf")},
                    GradientDrawable.Orientation.TL_BR, 0, 0,
                    DimenUtils.dp2px(5)));
        }
    }

    public final static class CheckInDayHolder extends WrapDayHolder {
        public DialogItemSignAfterSuccessCheckinDayBinding binding2;

        public CheckInDayHolder() {
            needBind = true;
        }

        @Override
        public void bindItem(View root, CheckInItem itemData) {
            // Returns early until onViewCreated has made binding2; a null bonusInfo leaves the
            // texts as they were.
            DialogItemSignAfterSuccessCheckinDayBinding dialogItemSignAfterSuccessCheckinDayBinding = binding2;
            if (dialogItemSignAfterSuccessCheckinDayBinding == null) {
                return;
            }

            BonusSignInfoVo bonusInfo = itemData.bonusInfo;
            if (bonusInfo != null) {
                dialogItemSignAfterSuccessCheckinDayBinding.tvDay.setText(bonusInfo.dayStr);
                dialogItemSignAfterSuccessCheckinDayBinding.tvDailyGift.setText(bonusInfo.dailyGiftStr);
            }
        }

        @Override
        public void onViewCreated(View root) {
            super.onViewCreated(root);
            // Created after the background is applied; bindItem reads the day and gift text views
            // through it.
            binding2 = DialogItemSignAfterSuccessCheckinDayBinding.bind(root);
        }

        @Override
        public void onRecycle() {

        }
    }
}
