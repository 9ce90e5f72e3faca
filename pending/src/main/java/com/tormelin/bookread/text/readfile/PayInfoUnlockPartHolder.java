/*
 * Drives the chapter unlock panel. After it inflates from a view stub, it wires the unlock button,
 * the auto-unlock check row and a grid of batch-purchase options, plus child holders for the
 * super-VIP offer, ad watching and a discount countdown, then binds a WrapData snapshot to all of
 * them. bindViews must run on inflation before refreshStyle or bindWrapData, since both use the
 * views it looks up; it calls refreshStyle at its end, so the first bind already has theme
 * colours. User actions go out through UnlockScreenListener, while a VIP click goes straight to
 * PayViewHelper and a discount timeout sends a reader refresh broadcast. expose passes the
 * exposure on to each child holder and to the batch grid for analytics.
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

import com.tormelin.ActivityResourceFactory;
import com.tormelin.AndroidCompatUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsHelper;
import com.tormelin.analytics.ExposeCallBack;
import com.tormelin.analytics.SaConst;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.discount.ChapterPayDiscountViewHolder;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.Utils;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frameutil.ResourceExtractor;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.setting.SettingContent;
import com.tormelin.widgets.ColorStateListFactory;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.GradientDrawableFactory;
import com.tormelin.zone.adapter.creator.AbsRecycleViewHelper;

import java.util.List;

/**
 * WrapData is the per-bind data type; the class handles clicks on the unlock button and check row
 * itself, and receives batch grid item exposures through ExposeCallBack.
 */
public class PayInfoUnlockPartHolder extends PayInfoViewHolder<PayInfoUnlockPartHolder.WrapData> implements View.OnClickListener
        , ExposeCallBack<MulityWMLInfo> {
    public ImageView checkHintImage;
    public TextView checkHintText;

    // 付费解锁按钮
    public TextView unlockButton;

    // 批量购买
    public TextView mulityCheckHintText;
    /**
     * Shown together with batchGrid and saleMessageText only when updateBatchList gets a non-empty
     * list with the flag false.
     */
    public View mulityPanel;
    public ImageView mulityCheckImage;
    /**
     * Created in bindViews with this holder as its expose callback, so visible grid items reach
     * onItemExpose.
     */
    public MulityWMLInfoAdapter batchAdapter;
    public RecyclerView batchGrid;
    /**
     * Its span count is reset on every batch update, to at most two columns.
     */
    public GridLayoutManager batchLayoutManager;
    public TextView saleMessageText;
    /**
     * Row holding checkHintImage; its visibility gates isCheckHintSelected, and bindWrapData hides
     * it when WrapData.isUnlockRequired returns true.
     */
    public View panelCheckHint;

    /**
     * Taken from the stub at construction; the batch select-all click also casts it to
     * TextViewerActivity.
     */
    public Context context;

    /**
     * These child holders and the ad holders below are null until bindViews runs, hence the null
     * checks in refreshStyle, bindWrapData and expose.
     */
    public ChapterPayDiscountViewHolder discountHolder;

    public ChapterPaySVipViewHolder svipHolder;

    // 广告
    public WatchAdPartUnEnableHolder watchAdUnEnableHolder;
    public WatchMultiAdNewPartHolder watchAdNewHolder;

    /**
     * Receives unlock, ad watch, batch item and panel-shown events from this panel.
     */
    public UnlockScreenListener unlockListener;

    public PayInfoUnlockPartHolder(ViewStub stub, UnlockScreenListener unlockListener) {
        super(stub, 0);
        this.context = stub.getContext();
        this.unlockListener = unlockListener;
    }

    @Override
    public void refreshStyle() {
        // Before inflation bindViews has not run and every view field is still null, so there is
        // nothing to style.
        if (rootView == null) {
            return;
        }
        boolean isDayTheme = isDayMode();
        ViewModeWorker.apply(rootView, isDayTheme);
        // The batch grid's items are notified of the mode change separately from the root view.
        AbsRecycleViewHelper.notifyViewModeChanged(batchGrid);
        final int textColor = SettingContent.getInstance().getTextColor();
        mulityCheckImage.setImageDrawable(ActivityResourceFactory.getTintedDrawable(mulityCheckImage,
                textColor, R.drawable.pay_view_checkbox_selector));
        mulityCheckHintText.setTextColor(ColorStateListFactory.create(textColor, .38f));
        // At night the sale message uses white at 87% alpha instead of the reader text colour at
        // 38%.
        saleMessageText.setTextColor(isDayTheme ? ColorStateListFactory.create(textColor, .38f) : ColorStateListFactory.create(Color.WHITE, .87f));
        if (svipHolder != null) {
            svipHolder.refreshViewMode();
        }
        if (watchAdNewHolder != null) {
            watchAdNewHolder.refreshViewMode();
        }
        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.refreshViewMode();
        }

        // Rebuilt on every call so that the left-to-right gradient picks the day or night colour
        // pair.
        GradientDrawable gradientDrawable = GradientDrawableFactory.createGradientWithStroke(context, new int[]{
                ResourceExtractor.getColor(isDayTheme ? R.color.bg_btn_left : R.color.bg_btn_left_night),
                ResourceExtractor.getColor(isDayTheme ? R.color.bg_btn_right : R.color.bg_btn_right_night)
        }, GradientDrawable.Orientation.LEFT_RIGHT, 0, 0, Utils.dp2px(28));
        // Night mode dims both the button background and its text: alpha 0.7 gives (int)(0.7 ×
        // 255) = 178 for the drawable, and the same 0.7 factor is passed for the text colour.
        float alpha = isDayTheme ? 1.0f : 0.7f;
        gradientDrawable.setAlpha((int) (alpha * 255));
        ViewCompat.setBackground(unlockButton, gradientDrawable);
        unlockButton.setTextColor(ColorStateListFactory.create(ResourceExtractor.getColor(R.color.uniform_text_6), alpha));
        checkHintText.setTextColor(ColorStateListFactory.create(textColor, .38f));

        if (discountHolder != null) {
            discountHolder.refreshViewMode();
        }
    }

    @Override
    public boolean hasContent(WrapData data) {
        // Null data shows nothing; otherwise either a VIP item or a non-empty tip is enough, so a
        // tip with a null vipDto still returns true.
        if (data == null)
            return false;

        // 只要有一个满足就显示
        return (data.vipDto != null && data.vipDto.vipItem != null)
                || !StringUtil.isEmpty(data.tip);
    }

    @Override
    public void attachAds(ViewGroup adContainer) {
        // Before inflation watchAdNewHolder has not been created, so no ad is attached.
        if (rootView == null) {
            return;
        }
        if (watchAdNewHolder != null) {
            watchAdNewHolder.attachAds(adContainer);
        }
    }

    @Override
    public void destroyAds() {
        if (watchAdNewHolder != null) {
            watchAdNewHolder.destroyAds();
        }
    }

    @Override
    public void bindWrapData(View itemView, WrapData data) {
        // Null data leaves the previous binding on screen.
        if (data == null)
            return;

        // A missing vipDto still calls setData, passing null instead of skipping the call.
        if (svipHolder != null) {
            svipHolder.setData(data.vipDto == null ? null : data.vipDto.vipItem);
        }
        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.setData(data.adDto);
        }
        if (watchAdNewHolder != null) {
            watchAdNewHolder.setData(data.adDto);
        }
        // Each bind resets the auto-unlock check to selected, replacing any earlier toggle by the
        // user.
        checkHintImage.setSelected(true);
        final boolean isTipEmpty = StringUtil.isEmpty(data.tip);
        // The unlock button is hidden when there is no tip, and shows the tip itself as its label.
        unlockButton.setVisibility(isTipEmpty ? View.GONE : View.VISIBLE);
        if (!isTipEmpty) {
            unlockButton.setText(data.tip);
        }
        // The check row hides when batchLoaded or loading is true or showUnlock is false.
        panelCheckHint.setVisibility(data.isUnlockRequired() ? View.GONE : View.VISIBLE);
        // batchLoaded is passed as updateBatchList's isLoading flag, so a true value hides the
        // batch panel.
        updateBatchList(data.batchLoaded, data.batchList);
        if (discountHolder != null) {
            discountHolder.setData(data.discountInfo);
        }
    }

    public void clearAds() {
        // Reuses attachAds with a null container; what that does is up to watchAdNewHolder.
        attachAds(null);
    }

    public final void updateBatchList(final boolean isLoading, final List<MulityWMLInfo> itemList) {
        // The panel shows only when the flag is false and the list has items; null, empty or
        // flagged input hides the panel, grid and sale message together and leaves the adapter
        // data and checkbox as they were.
        boolean needShow = !isLoading && itemList != null && itemList.size() > 0;
        mulityPanel.setVisibility(needShow ? View.VISIBLE : View.GONE);
        batchGrid.setVisibility(needShow ? View.VISIBLE : View.GONE);
        saleMessageText.setVisibility(needShow ? View.VISIBLE : View.GONE);

        if (needShow) {
            batchAdapter.setDataArray(itemList);
            // At most two columns: one item gives one column, while five items give two columns
            // over three rows.
            batchLayoutManager.setSpanCount(Math.min(2, itemList.size()));

            // The stored batch-buy state 1 pre-selects the select-all checkbox, 2 hides it, and
            // any other value shows it unselected.
            int temp = SettingContent.getInstance().getBatchBuyState();
            mulityCheckImage.setSelected(temp == 1);
            mulityCheckImage.setVisibility(temp != 2 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemExpose(View itemView, MulityWMLInfo item) {
        // Forwards each batch item that the adapter reports as exposed.
        unlockListener.onBatchItemExpose(item);
    }

    public boolean isCheckHintSelected() {
        // Before inflation, or while the row is hidden, the check counts as off, so the batch item
        // click leaves auto-buy alone.
        if (!isInflated()) {
            return false;
        }
        if (panelCheckHint.getVisibility() == View.VISIBLE) {
            return checkHintImage.isSelected();
        }
        return false;
    }

    @Override
    public void expose() {
        if (svipHolder != null) {
            svipHolder.expose();
        }
        if (watchAdUnEnableHolder != null) {
            watchAdUnEnableHolder.expose();
        }
        if (watchAdNewHolder != null) {
            watchAdNewHolder.expose();
        }

        // Panel-shown is reported only while the unlock button is visible, which bindWrapData sets
        // only when the tip is non-empty.
        if (unlockListener != null && unlockButton != null) {
            if (unlockButton.getVisibility() == View.VISIBLE) {
                unlockListener.onPanelShown();
            }
        }
        // Reports the batch grid items now on screen; these come back through onItemExpose.
        AbsRecycleViewHelper.exposeVisibleItems(batchGrid);
        if (discountHolder != null) {
            discountHolder.expose();
        }
    }

    @Override
    public void bindViews(View view) {
        unlockButton = view.findViewById(R.id.unlock);
        // The unlock button and the check row share this holder's onClick, which tells them apart
        // by view id.
        unlockButton.setOnClickListener(this);

        checkHintImage = view.findViewById(R.id.img_check_hint);
        checkHintText = view.findViewById(R.id.check_hint);
        panelCheckHint = view.findViewById(R.id.panel_check_hint);
        panelCheckHint.setOnClickListener(this);

        batchGrid = view.findViewById(R.id.batch_grid);
        saleMessageText = view.findViewById(R.id.msg_chapter_sale);
        mulityCheckHintText = view.findViewById(R.id.mulity_check_hint);
        mulityPanel = view.findViewById(R.id.panel_mulity_check_hint);
        mulityCheckImage = view.findViewById(R.id.img_mulity_check_hint);

        batchAdapter = new MulityWMLInfoAdapter(context, this);
        // Starts with two columns; updateBatchList narrows this to the item count.
        batchLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false);

        // Grid items are separated by a 16dp horizontal gap with no extra edge gap.
        int gap = com.tormelin.mainutil.tutil.Utils.dipToPx(16);
        SimpleHGapItemDecorator superscriptItemDecoration = new SimpleHGapItemDecorator(0, gap, 0);
        superscriptItemDecoration.edgeGap = Utils.dipToPx(ApplicationInit.applicationContext, 0);
        batchGrid.addItemDecoration(superscriptItemDecoration);
        batchGrid.setLayoutManager(batchLayoutManager);
        batchGrid.setAdapter(batchAdapter);

        batchAdapter.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps on the same item view within 1000 ms are dropped.
                if (!com.tormelin.mainutil.tutil.Utils.checkClickInterval(v.hashCode(), 1000)) {
                    return;
                }
                // The adapter keeps each item's view holder under the style_view_holder tag, and
                // the item is read from it.
                MulityWMLInfoAdapter.MulityViewHolder holder = (MulityWMLInfoAdapter.MulityViewHolder) v.getTag(R.id.style_view_holder);
                final MulityWMLInfo item = holder.getData();
                if (!item.isEnable()) {
                    return;
                }
                // For items whose batchBuyStatus is not 5, an active auto-unlock check turns
                // auto-buy off before the item is forwarded; status 5 leaves the setting
                // unchanged.
                if (item.batchBuyStatus != 5) {
                    boolean isChecked = isCheckHintSelected();
                    if (isChecked) {
                        com.tormelin.mainutil.tutil.Utils.setAutoBuy(false);
                    }
                }

                unlockListener.onBatchItemClick(item);
            }
        });

        // 点击批量全选按钮
        mulityCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is tracked for analytics first, with track info only when chapter
                // info exists.
                BookChapterInfo chapterInfo = getChapterInfo();
                AnalyticsHelper.trackChapterOperation(v,
                        chapterInfo,
                        0,
                        null,
                        chapterInfo != null ? chapterInfo.getTrackInfo() : null,
                        SaConst.CHAPTER_PAY.value,
                        false);

                // Flips the selection, then copies it into the reader activity when the tapped
                // view belongs to a TextViewerActivity.
                mulityCheckImage.setSelected(!mulityCheckImage.isSelected());
                if (AndroidCompatUtils.getActivity(v) instanceof TextViewerActivity) {
                    ((TextViewerActivity) context).setBatchBuySelected(mulityCheckImage.isSelected());
                }
            }
        });

        // Both ad holders forward a watch request to unlockListener and ignore close; this one
        // finds its stub on rootView, the next through findView.
        watchAdUnEnableHolder = new WatchAdPartUnEnableHolder((ViewStub) rootView.findViewById(R.id.panel_watch_ads_un_enable_stub),
                new WatchMultiAdPartAbsHolder.WatchMultiAdListener() {
                    @Override
                    public void onWatchAds() {
                        if (unlockListener != null) {
                            unlockListener.onWatchAds();
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });

        watchAdNewHolder = new WatchMultiAdNewPartHolder((ViewStub) findView(R.id.panel_watch_ads_new),
                new WatchMultiAdPartAbsHolder.WatchMultiAdListener() {
                    @Override
                    public void onWatchAds() {
                        if (unlockListener != null) {
                            unlockListener.onWatchAds();
                        }
                    }

                    @Override
                    public void onClose() {
                    }
                });

        // 会员按钮
        ChapterPayVipAbsViewHolder.VipItemClickListener vipItemClickListener = new ChapterPayVipAbsViewHolder.VipItemClickListener() {

            @Override
            public void onVipItemShow(ChapterPayVipAbsViewHolder viewHolder) {
                StoreSvipDto storeSvipDto = viewHolder.getSvipDto();
                // Without an SVIP offer nothing is tracked.
                if (storeSvipDto == null)
                    return;
                BookChapterInfo chapterInfo = getChapterInfo();
                AnalyticsHelper.trackVipShow(viewHolder.getActivity(), chapterInfo,
                        viewHolder.getItemIndex(),
                        storeSvipDto.rechargeSensorsData,
                        SaConst.CHAPTER_PAY.value,
                        true);
            }

            @Override
            public void onVipItemClick(ChapterPayVipAbsViewHolder viewHolder) {
                // A VIP purchase needs a live activity; without the holder or its activity the
                // click is ignored.
                if (viewHolder == null)
                    return;

                if (viewHolder.getActivity() == null)
                    return;

                final BookChapterInfo chapterInfo = getChapterInfo();
                WrapData wrapData = getData();
                // The pay source comes from the current WrapData, and is empty when no VIP data is
                // bound.
                PayViewHelper.requestVipPay(viewHolder.getActivity(),
                        chapterInfo,
                        viewHolder.getSvipDto(),
                        SaConst.CHAPTER_PAY,
                        null,
                        wrapData != null && wrapData.vipDto != null ? wrapData.vipDto.paySource : "",
                        0,
                        null);
            }
        };
        svipHolder = new ChapterPaySVipViewHolder((AsyncViewStub) rootView.findViewById(R.id.panel_vip));
        svipHolder.setVipItemClickListener(vipItemClickListener);

        discountHolder = new ChapterPayDiscountViewHolder((AsyncViewStub) view.findViewById(R.id.avs_layout_chapter_pay_discount));
        // When the discount countdown ends, the discount is dropped and the reader is asked to
        // refresh; ticks are ignored.
        discountHolder.countDownListener = new CountdownView.CountDownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView countdownView, long l) {

            }

            @Override
            public void onEnd(CustomCountDowView countdownView) {
                // A destroyed countdown view ends the callback before any of the timeout steps
                // run.
                if (Utils.isDestroyed(countdownView)) {
                    return;
                }
                // In order: the preview helper learns of the timeout, the tips popup closes, the
                // timer hides, then the refresh broadcast goes out.
                ChapterPreviewHelper.onDiscountTimeout();
                if (discountHolder != null) {
                    discountHolder.dismissTipsPopup();
                }
                countdownView.setVisibility(View.GONE);
                refresh();
            }
        };
        // Theme styling is applied now that all views and child holders exist.
        refreshStyle();
    }

    public void refresh() {
        BookReadReceiver.sendRefreshBroadcast(true, 1, null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the same view id within 800 ms are ignored.
        if (!Utils.checkClickInterval(id, 800)) {
            return;
        }

        if (id == R.id.unlock) {
            if (unlockListener != null) {
                // The unlock click carries the check row's current selection.
                unlockListener.onUnlockClick(v, checkHintImage.isSelected());
            }
        } else if (id == R.id.panel_check_hint) {
            BookChapterInfo chapterInfo = getChapterInfo();
            if (chapterInfo != null) {
                chapterInfo.getTrackInfo();
            }
            // Toggling the check is reported to the base holder through notifyChanged.
            checkHintImage.setSelected(!checkHintImage.isSelected());
            notifyChanged();
        }
    }

    public interface UnlockScreenListener {
        void onWatchAds();

        void onPanelShown();

        void onUnlockClick(View v, boolean isChecked);

        void onBatchItemClick(MulityWMLInfo item);

        void onBatchItemExpose(MulityWMLInfo item);
    }

    public static class WrapData {
        public boolean loading;
        /**
         * Defaults to true, so the check row shows unless a caller clears it.
         */
        public boolean showUnlock = true;
        public ProtocolData.VipDto vipDto;
        public AdmobAdDto20018 adDto;
        public DiscountCardInfoDto discountInfo;
        public String tip;
        public boolean batchLoaded;
        public List<MulityWMLInfo> batchList;

        /**
         * With the defaults (showUnlock true, both flags false) this returns false; any one of
         * batchLoaded, loading or a cleared showUnlock makes it true.
         */
        public boolean isUnlockRequired() {
            return batchLoaded || loading || (!showUnlock);
        }
    }
}
