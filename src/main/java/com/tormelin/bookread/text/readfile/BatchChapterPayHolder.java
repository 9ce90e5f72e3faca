/*
 * Binds a BatchPayModel into a chapter-unlock panel inflated from a ViewStub. The panel holds a
 * single-chapter unlock button with an auto-buy check hint, a grid of batch offers, and
 * sub-holders for ads, SVIP and a discount card. initViews finds the views and builds the
 * sub-holders, and bindData then pushes each part of the model into them. updateTheme, expose and
 * the ad methods pass on to whichever sub-holders exist, and each user action leaves through
 * BatchPayListener. canShow lets the panel appear only when the model carries a VIP item or an
 * unlock title.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.ApplicationInit;
import com.tormelin.ContextUtils;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.discount.ChapterPayDiscountViewHolder;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.setting.SettingManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.adapter.creator.ExposeUtils;

import java.util.List;

import display.DimenUtils;
import res.ResourceUtils2;
import system.ActivityUtils;
import tracking.ItemClickListener;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import drawables.ColorUtils;
import ui.DrawableUtils;
import util.StringUtils;

public class BatchChapterPayHolder extends ShopScreenHolderBase<BatchChapterPayHolder.BatchPayModel> implements View.OnClickListener, ItemClickListener<MulityWMLInfo> {
    public Context context;
    public TextView unlockButton;
    public ImageView checkImage;
    public TextView checkHint;
    public View checkHintPanel;
    public RecyclerView batchGrid;
    public TextView chapterSaleMsg;
    public ImageView mulityCheckImage;
    public TextView mulityCheckHint;
    public View mulityPanel;

    /**
     * These sub-holders and the views above are only assigned in initViews, so they stay null
     * until the stub is inflated; every method that uses them checks for null or checks inflation
     * first.
     */
    public WatchAdsUnEnableHolder adsUnEnableHolder;
    public ChapterWatchAdsView adsNewHolder;
    public SvipPanelHolder vipHolder;
    public MulityWMLInfoAdapter adapter;
    public GridLayoutManager layoutManager;
    public BatchPayListener payCallback;
    public ChapterPayDiscountViewHolder discountPanel;

    public BatchChapterPayHolder(ViewStub stub, BatchPayListener payListener) {
        super(stub, 0);
        context = stub.getContext();
        payCallback = payListener;
    }

    /**
     * Picks the checkbox selector for the day or night palette; the selected state of the image
     * then decides which half of the selector is drawn.
     */
    private int getCheckboxDrawable(boolean dayMode) {
        return dayMode ? R.drawable.pay_view_checkbox_selector : R.drawable.pay_view_checkbox_selector_night;
    }

    @Override
    public void updateTheme() {
        // Before inflation none of the views exist, so theming is skipped; initViews calls
        // updateTheme again once they do.
        if (rootView == null) {
            return;
        }

        boolean dayMode = isDayMode();

        BackgroundUtils.applyDayMode(rootView, dayMode);

        ExposeUtils.refreshItems(batchGrid);

        int themeColor = SettingManager.getInstance().getTextColor();

        mulityCheckImage.setImageResource(getCheckboxDrawable(dayMode));
        // Hint texts use the reader's text colour at 38% alpha, so they follow the user's chosen
        // colour. The sale message switches to white at 87% at night.
        mulityCheckHint.setTextColor(ColorUtils.withAlpha(themeColor, 0.38f));
        chapterSaleMsg.setTextColor(dayMode ? ColorUtils.withAlpha(themeColor, 0.38f) : ColorUtils.withAlpha(Color.WHITE, 0.87f));

        if (vipHolder != null) {
            vipHolder.updateVisibleState();
        }

        if (adsNewHolder != null) {
            adsNewHolder.refreshTheme();
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.refreshTheme();
        }

        GradientDrawable buttonBg = DrawableUtils.getRoundGradient(context, new int[]{
                ResourceUtils2.getColor(dayMode ? R.color.bg_btn_left : R.color.bg_btn_left_night),
                ResourceUtils2.getColor(dayMode ? R.color.bg_btn_right : R.color.bg_btn_right_night)
        }, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, ActivityUtils.dipToPixels(28));
        // At night the gradient is dimmed to (int)(0.7 × 255) = 178 alpha, and the button text
        // gets the same 0.7 factor.
        buttonBg.setAlpha((int) ((dayMode ? 1 : 0.7f) * 255));
        ViewCompat.setBackground(unlockButton, buttonBg);
        unlockButton.setTextColor(ColorUtils.withAlpha(ResourceUtils2.getColor(R.color.uniform_text_6), dayMode ? 1 : 0.7f));

        checkHint.setTextColor(ColorUtils.withAlpha(themeColor, 0.38f));

        if (discountPanel != null) {
            discountPanel.updateVisibleState();
        }
    }

    @Override
    public void attachAd(ViewGroup contentParent) {
        if (rootView == null) {
            return;
        }

        if (adsNewHolder != null) {
            adsNewHolder.attachAd(contentParent);
        }
    }

    @Override
    public void detachAd() {
        if (adsNewHolder != null) {
            adsNewHolder.detachAd();
        }
    }

    public void clearAds() {
        // Passes a null content parent through attachAd, which does nothing before inflation and
        // otherwise hands the null on to the ad view.
        attachAd(null);
    }

    @Override
    public void bindData(View view, BatchPayModel model) {
        if (model == null) {
            return;
        }

        if (vipHolder != null) {
            vipHolder.setData(model.vipDto == null ? null : model.vipDto.vipItem);
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.setData(model.adDto);
        }

        if (adsNewHolder != null) {
            adsNewHolder.setData(model.adDto);
        }

        // The single-chapter check hint is re-checked on every bind, so a user's earlier untick
        // does not survive a new model.
        checkImage.setSelected(true);

        boolean isEmpty = StringUtils.isEmpty(model.title);
        unlockButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            unlockButton.setText(model.title);
        }

        // The check hint is hidden when the model is hidden, locked or not visible (see isHidden),
        // even if the unlock button is shown.
        checkHintPanel.setVisibility(model.isHidden() ? View.GONE : View.VISIBLE);

        updateBatchList(model.hidden, model.itemList);

        if (discountPanel != null) {
            discountPanel.setData(model.discountCard);
        }
    }

    /**
     * Shows the batch panel, grid and sale message together, only when not hidden and the list has
     * at least one offer. When there is no data, the adapter keeps its previous items and only the
     * views are hidden.
     */
    public final void updateBatchList(boolean hidden, List<MulityWMLInfo> itemList) {
        boolean hasData = false;

        if (!hidden && itemList != null && itemList.size() > 0) {
            hasData = true;
        }

        mulityPanel.setVisibility(hasData ? View.VISIBLE : View.GONE);
        batchGrid.setVisibility(hasData ? View.VISIBLE : View.GONE);
        chapterSaleMsg.setVisibility(hasData ? View.VISIBLE : View.GONE);

        if (hasData) {
            adapter.setDataArray(itemList);
            // With one offer the grid uses a single column, and with two or more it uses two; for
            // example, 3 offers give 2 columns over 2 rows.
            layoutManager.setSpanCount(Math.min(2, itemList.size()));

            int batchBuyMode = SettingManager.getInstance().getBatchBuyMode();

            // Batch buy mode 1 starts the batch checkbox checked, mode 2 removes the checkbox
            // entirely, and any other value shows it unchecked.
            mulityCheckImage.setSelected(batchBuyMode == 1);
            mulityCheckImage.setVisibility(batchBuyMode == 2 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onItemClicked(View view, MulityWMLInfo info) {
        // Grid items that report through the adapter's ItemClickListener go to onItemPayClick,
        // which by default ends in onBatchUnlockClick.
        payCallback.onItemPayClick(info);
    }

    @Override
    public boolean canShow(BatchPayModel item) {
        if (item == null) {
            return false;
        }

        // A VIP item alone is enough to show the panel, even when the unlock title is empty and
        // the unlock button will be hidden.
        if (item.vipDto != null && item.vipDto.vipItem != null) {
            return true;
        }

        return !StringUtils.isEmpty(item.title);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks on the same view id within 800 ms are dropped, so a double tap cannot toggle the
        // hint twice or unlock twice.
        if (!ActivityUtils.canClick(id, 800)) return;

        if (id == R.id.panel_check_hint) {
            BookChapterInfo chapterInfo = getChapterInfo();
            if (chapterInfo != null) {
                chapterInfo.getSensorsData();
            }

            checkImage.setSelected(!checkImage.isSelected());
            // Toggling only changes the local checkbox; notifyChanged lets the base holder react,
            // and the state is read later by isCheckHintSelected and the unlock click.
            notifyChanged();
        } else {
            if (id == R.id.unlock) {
                if (payCallback != null) {
                    // The check state reaches the host as isAutoBuyNext through the default
                    // onUnlockClick to onSingleUnlockClick mapping.
                    payCallback.onUnlockClick(v, checkImage.isSelected());
                }
            }
        }
    }

    @Override
    public void expose() {
        if (vipHolder != null) {
            vipHolder.expose();
        }

        if (adsUnEnableHolder != null) {
            adsUnEnableHolder.expose();
        }

        if (adsNewHolder != null) {
            adsNewHolder.expose();
        }

        // The single-unlock exposure is reported only while the unlock button is visible, that is,
        // when the bound title was non-empty.
        if (payCallback != null && unlockButton != null && unlockButton.getVisibility() == View.VISIBLE) {
            payCallback.onHintExposed();
        }

        ExposeUtils.exposeItems(batchGrid);

        if (discountPanel != null) {
            discountPanel.expose();
        }
    }

    public void refresh() {
        // Asks the reader to reload; the countdown end of the discount card uses this so the page
        // is rebuilt without the expired offer.
        ReadErrorHandler.reload(true, 1, null);
    }

    public boolean isCheckHintSelected() {
        if (!isInflated()) {
            return false;
        }

        // True only if inflated, the hint panel is showing and the box is checked; a hidden panel
        // never counts as opted in.
        return checkHintPanel.getVisibility() == View.VISIBLE && checkImage.isSelected();
    }

    @Override
    public void initViews(View view) {
        unlockButton = view.findViewById(R.id.unlock);
        unlockButton.setOnClickListener(this);

        checkImage = view.findViewById(R.id.img_check_hint);
        checkHint = view.findViewById(R.id.check_hint);
        checkHintPanel = view.findViewById(R.id.panel_check_hint);

        checkHintPanel.setOnClickListener(this);

        batchGrid = view.findViewById(R.id.batch_grid);
        chapterSaleMsg = view.findViewById(R.id.msg_chapter_sale);

        mulityCheckHint = view.findViewById(R.id.mulity_check_hint);
        mulityPanel = view.findViewById(R.id.panel_mulity_check_hint);
        mulityCheckImage = view.findViewById(R.id.img_mulity_check_hint);

        adapter = new MulityWMLInfoAdapter(context, this);
        // The grid starts at two spans; updateBatchList lowers it to one when a single offer is
        // bound.
        layoutManager = new GridLayoutManager(context, 2, RecyclerView.VERTICAL, false);

        // Items are spaced 16 dp apart horizontally with no gap between rows.
        SimpleHGapItemDecorator itemDecoration = new SimpleHGapItemDecorator(0, DimenUtils.dp2px(16), 0);
        itemDecoration.rowGap = ActivityUtils.dip2px(ApplicationInit.appContext, 0);
        batchGrid.addItemDecoration(itemDecoration);
        batchGrid.setLayoutManager(layoutManager);
        batchGrid.setAdapter(adapter);

        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throttled per item view for 1000 ms. The bound offer is read from the holder
                // stored in the view's tag, and disabled offers are ignored.
                if(!DimenUtils.canClick(view.hashCode(), 1000)) return;

                MulityWMLInfoAdapter.MulityViewHolder holder = (MulityWMLInfoAdapter.MulityViewHolder) view.getTag(R.id.style_view_holder);

                MulityWMLInfo data = holder.getData();
                if (!data.isEnable()) {
                    return;
                }

                // status 5 keeps the auto-buy setting untouched
                if (data.batchBuyStatus != 5 && isCheckHintSelected()) {
                    // With the single-chapter hint checked, choosing a batch offer turns auto-buy
                    // off before the host is told about the choice.
                    DimenUtils.setAutoBuy(false);
                }

                // This path ends in onItemClick, unlike onItemClicked above, which goes through
                // onItemPayClick; both default to onBatchUnlockClick.
                payCallback.onItemClick(data);
            }
        });

        mulityCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookChapterInfo chapterInfo = getChapterInfo();
                TrackingHelper.trackClick(v, chapterInfo, 0, null, (chapterInfo != null ? chapterInfo.getSensorsData() : null), PayConstants.BATCH_PAY.id, false);

                // The checkbox flips locally first, and its new state is then sent to the reader
                // activity when the view belongs to a TextViewerActivity.
                mulityCheckImage.setSelected(!mulityCheckImage.isSelected());

                if (ContextUtils.getActivity(v) instanceof TextViewerActivity) {
                    ((TextViewerActivity) context).requestReadUserDo(mulityCheckImage.isSelected());
                }
            }
        });

        // Both ad holders send their watch-ads action to the same payCallback.onWatchAds, and
        // closing either one does nothing here.
        adsUnEnableHolder = new WatchAdsUnEnableHolder((ViewStub) rootView.findViewById(R.id.panel_watch_ads_un_enable_stub), new AdsPanelHolder.AdsPanelListener() {
            @Override
            public void onWatchAds() {
                if (payCallback != null) {
                    payCallback.onWatchAds();
                }
            }

            @Override
            public void onClose() {
            }
        });
        adsNewHolder = new ChapterWatchAdsView(
                (ViewStub) findView(R.id.panel_watch_ads_new),
                new AdsPanelHolder.AdsPanelListener() {
                    @Override
                    public void onWatchAds() {
                        if (payCallback != null) {
                            payCallback.onWatchAds();
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });
        VipItemView.VipItemListener vipListener = new VipItemView.VipItemListener() {
            @Override
            public void onExpose(VipItemView vipItemView) {
                StoreSvipDto data = vipItemView.getSvipDto();
                // Exposures are only reported for VIP items that carry an SVIP dto.
                if (data == null) {
                    return;
                }

                BookChapterInfo chapterInfo = getChapterInfo();

                TrackingHelper.sendVisibleExposure(vipItemView.getVipItem(), chapterInfo, vipItemView.getItemPosition(), data.rechargeSensorsData, PayConstants.BATCH_PAY.id, true);
            }

            @Override
            public void onBuyClick(VipItemView vipItem) {
                if (vipItem == null) {
                    return;
                }

                if (vipItem.getVipItem() == null) {
                    return;
                }

                BatchPayModel parentData = getData();

                // The pay source comes from the currently bound model's vipDto, falling back to an
                // empty string when there is no model or no dto.
                String paySource = parentData == null || parentData.vipDto == null ? "" : parentData.vipDto.paySource;
                SensorsReporter.trackPay(vipItem.getVipItem(),
                        getChapterInfo(),
                        vipItem.getSvipDto(), PayConstants.BATCH_PAY, null, paySource,0,null);
            }
        };
        vipHolder = new SvipPanelHolder(
                (AsyncViewStub) rootView.findViewById(R.id.panel_vip)
        );
        vipHolder.setVipItemListener(vipListener);

        // The discount card fills its own async stub; its countdown listener below only acts on
        // the end of the countdown.
        discountPanel = new ChapterPayDiscountViewHolder((AsyncViewStub) view.findViewById(R.id.avs_layout_chapter_pay_discount));
        discountPanel.countDownListener = new CountdownView.CountDownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView countDownTextView, long secondTime) {
            }

            @Override
            public void onEnd(CustomCountDowView countdownView) {
                // When the countdown ends, nothing is done if the activity is finishing; otherwise
                // the end is recorded, the tips popup and panel are hidden, the countdown view is
                // hidden, and the page reloads through refresh.
                if(ActivityUtils.isFinishing(countdownView)) return;
                ReadStatistics.onDiscountEnd();

                ChapterPayDiscountViewHolder holder = discountPanel;
                if (holder != null) {
                    holder.dismissTipsPopup();
                    holder.hideView();
                }

                countdownView.setVisibility(View.GONE);

                refresh();
            }
        };

        // Runs last because it touches views and sub-holders that the lines above assign.
        updateTheme();
    }

    /**
     * Data for one bind of the panel. hidden suppresses both the check hint and the batch list,
     * while locked and visible affect only the check hint.
     */
    public static class BatchPayModel {
        public DiscountCardInfoDto discountCard;
        public String title;
        public boolean locked;
        public AdmobAdDto20018 adDto;
        public List<MulityWMLInfo> itemList;
        public boolean hidden;
        public ProtocolData.VipDto vipDto;
        public boolean visible = true;
        /** The pay answer also offers a faster unlock or the whole book. */
        public boolean hasSpeedDescription;
        public boolean hasWholeBookBuy;

        /**
         * visible defaults to true, so a fresh model is hidden only when hidden or locked is set.
         */
        public boolean isHidden() {
            return hidden || locked || !visible;
        }
    }

    /**
     * Hears the unlock panel. Its hosts take the events under two sets of names: the panel calls
     * the first, which pass on to the second (onHintExposed is onSingleUnlockExpose, onUnlockClick
     * onSingleUnlockClick, a tapped or bought batch offer onBatchUnlockClick).
     */
    public interface BatchPayListener {
        default void onWatchAds() {
        }

        default void onHintExposed() {
            onSingleUnlockExpose();
        }

        default void onUnlockClick(View unlockButton, boolean isCheck) {
            onSingleUnlockClick(unlockButton, isCheck);
        }

        default void onItemClick(MulityWMLInfo item) {
            onBatchUnlockClick(item);
        }

        /**
         * onItemClick and onItemPayClick share a default but have different callers: the grid's
         * click listener, after the enable check and auto-buy step, calls onItemClick, while the
         * adapter's item callback calls onItemPayClick.
         */
        default void onItemPayClick(MulityWMLInfo item) {
            onBatchUnlockClick(item);
        }

        default void onSingleUnlockExpose() {
        }

        default void onSingleUnlockClick(View clickView, boolean isAutoBuyNext) {
        }

        default void onBatchUnlockClick(MulityWMLInfo item) {
        }

        default void onBatchUnlockExpose(MulityWMLInfo item) {
        }

        default void onRequestRefresh() {
        }
    }
}
