/*
 * Shows each buy-now offer as a card in the dialog's list and reports exposure back through an
 * ExposeListener. The adapter hands its listener to each ViewHolder it creates. Each holder builds
 * its four day-or-night backgrounds once, so bindData only picks between them by the offer's
 * isDefault flag and sets texts and colours. Button text is localized from the offer's href and
 * btnName, the same way as the dialog's single-offer card.
 */
package com.tormelin.bookread.text.textpanel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import display.DimenUtils;

import strings.StringUtils;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.databinding.LayoutChargeBuyNowItemBinding;
import com.tormelin.frame.activity.ActivityCallback;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.netprotocol.data.BuyNowPopListVo;
import com.tormelin.zone.adapter.AbsRecycleViewAdapter;
import com.tormelin.zone.adapter.AbsRecycleViewHolder;
import com.tormelin.zone.ndaction.NdActionHandler.ActionParams;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import drawables.DrawableUtils;

import app.tracking.Exposable;

public class ChargeBuyNowItemAdapter extends AbsRecycleViewAdapter<BuyNowPopListVo, ChargeBuyNowItemAdapter.ViewHolder> {

    /**
     * Despite its name, this listener is used only for onExpose; in the dialog it is the
     * ChargeBuyNowHolder itself.
     */
    public final ExposeListener clickListener;

    public ChargeBuyNowItemAdapter(Context context, ExposeListener listener) {
        super(context);
        this.clickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder createAbsViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(R.layout.layout_charge_buy_now_item), clickListener);
    }

    public static class ViewHolder extends AbsRecycleViewHolder<BuyNowPopListVo> implements Exposable {
        public LayoutChargeBuyNowItemBinding binding;
        public final ExposeListener clickListener;
        public boolean dayMode = true;

        /**
         * Row backgrounds: normal has a border, selected is a solid fill; bindData swaps between
         * them.
         */
        public GradientDrawable normalBackground;
        public GradientDrawable selectedBackground;

        /**
         * Buy-button backgrounds with 15dp corners: the pink gradient for unselected rows, the
         * secondary gradient for the selected row.
         */
        public GradientDrawable gradientBackground;
        public GradientDrawable secondaryBackground;

        public ViewHolder(View itemView, ExposeListener listener) {
            super(itemView, 0);
            Activity activity = ActivityUtils.findActivity(itemView);
            // dayMode is read only from an activity that implements ActivityCallback; otherwise it
            // stays at the default of true.
            if (activity instanceof ActivityCallback) {
                dayMode = ((ActivityCallback) activity).isDayMode();
            }
            binding = LayoutChargeBuyNowItemBinding.bind(itemView);

            normalBackground = DrawableUtils.createRoundRect(itemView.getContext(),
                    dayMode ? Color.WHITE : Color.parseColor("#252525"),
                    Color.parseColor(dayMode ? "#e3e3e3" : "#14ffffff"), DimenUtils.dp2px(2),
                    ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 10f));

            selectedBackground = DrawableUtils.createRoundRect(itemView.getContext(),
                    Color.parseColor(dayMode ? "#fb5a9c" : "#dd377b"), 0, 0,
                    ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 10f));

            int[] colors = dayMode ? new int[]{Color.parseColor("#f966a9"), Color.parseColor("#f94698")} :
                    new int[]{Color.parseColor("#c75186"), Color.parseColor("#c75186"), Color.parseColor("#c7397a")};
            gradientBackground = DrawableUtils.createGradient(itemView.getContext(), colors, GradientDrawable.Orientation.TL_BR);
            this.clickListener = listener;

            gradientBackground.setCornerRadius(ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 15f));

            colors = dayMode ? new int[]{Color.parseColor("#ffe8d2"), Color.parseColor("#ffd4a7")} :
                    new int[]{Color.parseColor("#d9c6b3"), Color.parseColor("#d9b58f")};
            secondaryBackground = DrawableUtils.createGradient(itemView.getContext(), colors, GradientDrawable.Orientation.TL_BR);
            secondaryBackground.setCornerRadius(ui.ActivityUtils.dpToPx(ApplicationInit.appContext, 15f));

            binding.originalChapter.getPaint().setStrikeThruText(true);
        }

        @Override
        public void expose() {
            if (clickListener != null) {
                clickListener.onExpose(getData());
            }
        }

        @Override
        public void bindData(BuyNowPopListVo itemData, int position) {
            // isDefault marks the highlighted row: true picks the selected and secondary
            // backgrounds, false picks the normal and gradient ones.
            boolean checked = itemData.isDefault;

            binding.itemBg.setBackground(checked ? selectedBackground : normalBackground);

            binding.btnBuy.setBackground(checked ? secondaryBackground : gradientBackground);

            // The nested ternaries test checked first, then dayMode; for example, unchecked in day
            // mode gives "#ffffff".
            binding.btnBuy.setTextColor(Color.parseColor(checked ? dayMode ? "#532a00" : "#472400" :
                    dayMode ? "#ffffff" : "#deffffff"));
            binding.nowChapter.setTextColor(Color.parseColor(checked ? dayMode ? "#ffffff" : "#deffffff" :
                    dayMode ? "#333333" : "#deffffff"));

            binding.originalChapter.setTextColor(Color.parseColor(checked ? dayMode ? "#b3ffffff" : "#61ffffff" :
                    dayMode ? "#999999" : "#61ffffff"));

            boolean emptyExtraTitle = StringUtils.isEmpty(itemData.extraTitle);
            binding.extraTitle.setVisibility(emptyExtraTitle ? View.GONE : View.VISIBLE);
            if (!emptyExtraTitle) {
                // The colour is set only when extraTitle is shown; in this rule dayMode matters
                // only for checked rows.
                binding.extraTitle.setTextColor(Color.parseColor(checked ? dayMode ? "#ffff20" : "#deffff20" : "#fd39a3"));
                binding.extraTitle.setText(itemData.extraTitle);
            }

            binding.nowChapter.setText(itemData.nowChapter);
            boolean emptyCost = StringUtils.isEmpty(itemData.originalChapter);
            binding.originalChapter.setVisibility(emptyCost ? View.GONE : View.VISIBLE);
            if (!emptyCost) {
                binding.originalChapter.setText(itemData.originalChapter);
            }

            // 本地化购买按钮价格
            ActionParams params = ActionParams.parse(itemData.href, null);
            // The purchase id parsed from the href lets LocalPriceHelper build the button text
            // from btnName.
            String chapterPurchaseId = RequestPayNdAction.getItemId(params);
            String btnTxt = LocalPriceHelper.INSTANCE.getPriceText(itemData.btnName, chapterPurchaseId, 0);
            binding.btnBuy.setText(btnTxt);
        }
    }

    public interface ExposeListener {
        void onExpose(BuyNowPopListVo data);
    }
}
