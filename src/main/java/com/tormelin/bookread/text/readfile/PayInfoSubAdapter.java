/*
 * Supplies the pages of a ViewPager2 that shows CardInfo pay cards and also acts as that pager's
 * page transformer. Every view type gets the same card layout: a PayInfoSubViewHolder around a
 * PayCardHolder that shares the adapter's countdown listener and pager callback, with the given
 * item creator attached. Binding sets side padding by position, and transformPage finds the holder
 * through a view tag to slide the pages.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.tormelin.R;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.creator.ItemCreator;

import b6.DimenUtils;
import t4.ActivityNavigator;
import t4.ActivityUtils;
import z4.ResourceUtils2;

public class PayInfoSubAdapter extends AbsRecycleViewAdapter<CardInfo, PayInfoSubAdapter.PayInfoSubViewHolder> implements ViewPager2.PageTransformer {

    public CountdownView.CountdownListener<CustomCountDowView> countdownCallback;

    public final ItemCreator<CardInfo, AsyncRecycleViewHolder2<CardInfo,PayCardHolder>> holderCreator;
    public final BaseSlotPage.Callback2 pagerConfig;
    public View.OnClickListener itemClickListener;

    /**
     * With this constructor no pager callback is given, so every card's dataListener stays null.
     */
    public PayInfoSubAdapter(Context context, CountdownView.CountdownListener<CustomCountDowView> countdownCallback,ItemCreator<CardInfo, AsyncRecycleViewHolder2<CardInfo,PayCardHolder>> holderCreator) {
        this(context,countdownCallback,holderCreator, null);
    }

    public PayInfoSubAdapter(Context context, CountdownView.CountdownListener<CustomCountDowView> countdownCallback,ItemCreator<CardInfo, AsyncRecycleViewHolder2<CardInfo,PayCardHolder>> holderCreator, BaseSlotPage.Callback2 pagerConfig) {
        super(context);
        this.countdownCallback = countdownCallback;
        this.holderCreator = holderCreator;
        this.pagerConfig = pagerConfig;
    }

    @NonNull
    @Override
    public PayInfoSubViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The holder is built with null arguments, and dataListener and countdownListener are
        // filled in right after. Each card therefore gets the values this adapter holds at
        // creation time; later changes to countdownCallback do not reach it.
        PayCardHolder payCardHolder = new PayCardHolder(null,null,null);
        payCardHolder.dataListener = this.pagerConfig;
        payCardHolder.countdownListener = this.countdownCallback;
        // Passes true for the rightNow flag, and the height comes from the
        // default_height_for_pay_module_d dimension.
        PayInfoSubViewHolder payInfoSubViewHolder =  new PayInfoSubViewHolder(this.context, R.layout.layout_pay_card_new,-1, (int) ResourceUtils2.getDimension(R.dimen.default_height_for_pay_module_d), true, payCardHolder);
        payInfoSubViewHolder.itemCreator = holderCreator;
        payInfoSubViewHolder.setStubOptions(false,false);
        return payInfoSubViewHolder;
    }

    @Override
    public void onBindViewHolder(PayInfoSubViewHolder holder, CardInfo item, int position, int mode) {
        super.onBindViewHolder(holder, item, position, mode);
        int itemCount = getItemCount();
        // Left padding is always 6dp. Right padding is 6 + 9 = 15dp on every page except the last,
        // which gets 6dp. Example: with 3 cards, positions 0 and 1 get 15dp and position 2 gets
        // 6dp.
        holder.itemView.setPadding(ActivityUtils.dp2px(6), 0, ActivityUtils.dip2px(ActivityNavigator.appContext, 6 + (position == itemCount - 1 ? 0 : 9)), 0);
    }

    public static class PayInfoSubViewHolder extends AsyncRecycleViewHolder2<CardInfo, PayCardHolder> {

        public PayInfoSubViewHolder(Context context, int layoutId, int width, int height, boolean rightNow, @NonNull PayCardHolder payCardHolder) {
            super(context, layoutId, width, height, rightNow, payCardHolder);
            // The view holder itself is registered as the stub holder's click listener.
            stubHolder.setClickListener(this);
        }

        @Override
        public void configureStub(AsyncViewStub stub) {
            ViewGroup.LayoutParams stubParams = stub.getLayoutParams();
            if(stubParams instanceof ViewGroup.MarginLayoutParams){
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) stubParams;
                // Start and end margins of 10dp are set only when the stub's layout params support
                // margins; otherwise the stub keeps its params unchanged.
                int margin = ActivityUtils.dp2px(10);
                params.setMarginStart(margin);
                params.setMarginEnd(margin);
            }

        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    @Override
    public void transformPage(@NonNull View view, float position) {
        // Only views tagged with a PayInfoSubViewHolder under style_view_holder are transformed;
        // any other page is left untouched.
        Object holder = view.getTag(R.id.style_view_holder);
        if( holder instanceof PayInfoSubViewHolder) {
            PayInfoSubViewHolder viewHolder = (PayInfoSubViewHolder) holder;
            int height = viewHolder.itemView.getHeight();
            int width = viewHolder.itemView.getWidth();
//    pivotX、pivotY两个参数决定视图进行旋转的轴心(支点)位置
//    默认状态下pivotX、pivotY布局的中心位置
            viewHolder.itemView.setPivotY(height / 2);
            // Pages at or to the right of centre are pulled left by 30dp per page of offset, while
            // pages to the left stay unshifted, so following cards sit closer to the current one.
            // Example: position 1 shifts by -30dp and position 0.5 by -15dp.
            view.setTranslationX(position < 0 ? 0f : -1 * DimenUtils.dpToPx(30) * position);
        }

    }
}
