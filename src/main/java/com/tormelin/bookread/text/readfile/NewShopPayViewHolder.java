/*
 * Base holder for the shop pay panel: it binds a shop-screen response, picks the pay method to
 * use, and turns clicks and exposures of coin bundles, VIP items, cards and subscribe modules into
 * PayActionListener calls. The chosen pay method index is static, so every holder shares it and it
 * survives rebinding. bind and onPayInfoChanged both resolve a pay method and hand it to
 * onPayInfoSelected. Click handlers read getSelectedPayInfo and the data's paySource before
 * calling the listener, exposure handlers report sensors data with a PayConstants element id, and
 * listener calls are skipped while no listener is set.
 */
package com.tormelin.bookread.text.readfile;

import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import b6.DimenUtils;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModule;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.zone.adapter.AsyncRecycleViewHolder2;
import com.tormelin.zone.adapter.creator.widget.OnPageChangeCallBack2;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;

import recharge.PayHelper;
import t4.ActivityNavigator;
import app.tracking.PayConstants;
import app.tracking.TrackingHelper;
import app.tracking.TrackingHelper.ChapterSource;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;

public abstract class NewShopPayViewHolder extends ShopScreenHolderBase<Response_20002_NewShopScreen> implements OnPageChangeCallBack2.Callback {
    /**
     * Index of the user's chosen pay method, shared by all instances. -1 means none is chosen, and
     * selectPayInfo falls back to the default for any value out of range.
     */
    public static int selectedPayIndex = -1;

    public final boolean isWideScreen;

    public PayActionListener actionListener;

    /** The shop screen last bound. */
    public Response_20002_NewShopScreen screenData;

    public NewShopPayViewHolder(ViewStub stub) {
        super(stub, 0);
        int[] displaySize = DimenUtils.getScreenSize();
        // Ratio of the second screen dimension to the first. For [1080, 2340] it is about 2.17, so
        // the screen counts as wide, while [1080, 1920] gives about 1.78, which does not.
        float ratio = 1f * displaySize[1] / displaySize[0];
        isWideScreen = ratio > 1.9f;
    }

    public static ThirdPayInfo selectPayInfo(Response_20002_NewShopScreen data) {
        ThirdPayInfo selectedPayInfo = null;
        ArrayList<ThirdPayInfo> payInfoList = data.payInfoList;
        boolean valid = payInfoList != null && !payInfoList.isEmpty();

        if (valid) {
            // An index inside the list wins; otherwise PayHelper picks the default, so index 3
            // with two methods uses the default. A null or empty list yields null.
            selectedPayInfo = selectedPayIndex > -1 && selectedPayIndex < payInfoList.size() ? payInfoList.get(selectedPayIndex) : PayHelper.findDefaultPayInfo(payInfoList);
        }

        return selectedPayInfo;
    }

    @Override
    public void bind(View view, Response_20002_NewShopScreen data) {
        // The screen is stored first so it is already set when onPayInfoSelected runs.
        screenData = data;
        onPayInfoSelected(view, data, selectPayInfo(data));
    }

    public void onPayInfoSelected(View view, Response_20002_NewShopScreen data, ThirdPayInfo selectedPayInfo) {

    }

    public void onExposeStart() {

    }

    public void onDelayedRefresh() {

    }

    public void scheduleRefresh() {
        // A weak reference lets the holder be collected during the one-second delay; if it is gone
        // by then, the refresh is skipped.
        WeakReference<NewShopPayViewHolder> ref = new WeakReference<>(this);
        ActivityNavigator.postDelayed(getHost(), () -> {
            NewShopPayViewHolder viewHolder = ref.get();
            if (viewHolder != null) {
                viewHolder.onDelayedRefresh();
            }
        }, 1000L);
    }

    /**
     * 获取当前选ThirdPayInfo
     */
    public ThirdPayInfo getSelectedPayInfo() {
        // Returns null here, and the click handlers pass whatever this returns on to the listener
        // as the pay method.
        return null;
    }

    public void handleCoinBundleClick(PayCoinBundleAdapter.BaseCoinHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }

        View view = viewHolder.getClickView();
        RechargeMixingAreaVo data = viewHolder.getItemData();

        // Placeholder rows are matched by identity against the adapter's shared items. The
        // sentinel is ignored, and the title or empty item goes to the placeholder click, which by
        // default reaches onMoreClick.
        if (data == PayCoinBundleAdapter.sentinelItem) {
            return;
        }

        if (data == PayCoinBundleAdapter.titleItem || data == PayCoinBundleAdapter.emptyItem) {
            onBonusPlaceholderClick(view);
            return;
        }

        // The checks below are independent, so an item carrying several of charge item, svip, vip
        // and new bonus fires each matching handler in this order. Both svip and vip go through
        // onSvipClick with the item position.
        ChargeItem_3707 chargeItem_3707 = data.chargeItem;
        if (null != chargeItem_3707) {
            onChargeItemClick(view, chargeItem_3707);
        }

        if (data.svip != null) {
            onSvipClick(view, data.svip, viewHolder.getItemPosition());
        }

        if (data.vip != null) {
            onSvipClick(view, data.vip, viewHolder.getItemPosition());
        }

        if (data.newBonus != null) {
            onNewBonusClick(view, data.newBonus);
        }
    }

    public void handleCoinBundleExpose(PayCoinBundleAdapter.BaseCoinHolder viewHolder) {
        RechargeMixingAreaVo data = viewHolder.getItemData();

        if (data == null) {
            return;
        }

        if (data == PayCoinBundleAdapter.sentinelItem) {
            return;
        }

        if (data == PayCoinBundleAdapter.titleItem || data == PayCoinBundleAdapter.emptyItem) {
            return;
        }

        // Only real items get here; they are reported with their recharge sensors data and the
        // RECHARGE element id.
        reportSensors(viewHolder.getItemRoot(), data.getRechargeSensorsData(), viewHolder.getItemPosition(), PayConstants.RECHARGE.id);
    }

    /**
     * 点击充值项
     */
    public void onChargeItemClick(View view, @Nullable ChargeItem_3707 item) {
        if (item == null) {
            return;
        }

        ThirdPayInfo info = getSelectedPayInfo();

        if (null != actionListener) {
            // When no data is bound, an empty string is passed as paySource.
            actionListener.onChargeItemClick(view, item, info, data != null ? data.paySource : "");
        }
    }

    public void handlePayInfoHolderClick(PayInfoSubModuleHolder<?> viewHolder) {
        if (viewHolder == null) {
            return;
        }

        SubscribeModule data = viewHolder.getData();
        if (data == null) {
            return;
        }

        View view = viewHolder.itemView;

        if (!TrackingHelper.isVisibleEnough(view)) {
            return;
        }
        ChapterSource chapterSource = getChapterSource();
        // Modules that are not visible enough were already dropped. Each style then sends tracking
        // rather than a click action: styles 0 and 1 report the holder's sensors data, 2 a banner
        // countdown, 3 a free-card exposure plus countdown, and 5 calls onVideoFreeCardShown. Any
        // other style sends nothing.
        switch (data.style) {
            case 0:
                reportSensors(viewHolder.itemView, viewHolder.getSensorsData(), viewHolder.getModulePosition(), PayConstants.RECHARGE.id);
                break;
            case 1:
                reportSensors(viewHolder.itemView, viewHolder.getSensorsData(), viewHolder.getModulePosition(), PayConstants.RECHARGE.id);
                break;
            case 2:
                SubscribeModuleBanner banner = data.banner;
                if (banner != null) {
                    TrackingHelper.sendVisibleCountdown(view, chapterSource, 0, banner.sensorsData, PayConstants.BANNER.id);
                }
                break;
            case 3:
                CardFreeBearLimit cardFree = data.cardFree;
                if (cardFree != null) {
                    RequestPayNdAction.pendingElementId = PayConstants.RECHARGE.id;

                    String heavyDeduplicationId = "";

                    // The dedup id is the URL-decoded rechargesensorsdata parameter of the card's
                    // href. Any parse or decode failure leaves it empty, and the tracking is still
                    // sent.
                    try {
                        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(cardFree.href, null);
                        heavyDeduplicationId = URLDecoder.decode(params.getParam("rechargesensorsdata"), "UTF-8");
                    } catch (Throwable ignore) {
                    }

                    TrackingHelper.sendVisibleExposure(view, chapterSource, 0, heavyDeduplicationId, PayConstants.RECHARGE.id, false);
                    TrackingHelper.sendVisibleCountdown(view, chapterSource, 0, data.cardFree.sensorsData, PayConstants.RECHARGE.id);
                }

                break;
            case 5:
                LimitFreeCardAdReductionVo videoFreeCard = data.videoFreeCard;
                if (videoFreeCard != null) {
                    onVideoFreeCardShown(videoFreeCard, true);
                }

                break;
        }
    }

    /**
     * SVIP项点击
     *
     */
    public void onSvipClick(View view, @Nullable StoreSvipDto vipDto, int index) {
        Response_20002_NewShopScreen screen = getData();
        if (screen == null) {
            return;
        }

        ThirdPayInfo info = getSelectedPayInfo();

        if (actionListener != null) {
            // The item position travels as the listener's svipType argument, and nothing is sent
            // while no screen is bound.
            actionListener.onSvipAction(view, vipDto, info, screen.paySource, index);
        }
    }

    public void onSvipItemClick(@NonNull VipItemView vipItem) {
        Response_20002_NewShopScreen screen = getData();
        if (screen == null) {
            return;
        }

        onSvipClick(vipItem.getItemRoot(), vipItem.getItemData(), vipItem.getItemPosition());
    }

    public void onVipExpose(@NonNull VipItemView vipItem) {
        StoreSvipDto vip = vipItem.getItemData();
        if (vip == null) {
            return;
        }

        reportSensors(vipItem.getItemRoot(), vip.rechargeSensorsData, vipItem.getItemPosition(), PayConstants.RECHARGE.id);
    }

    public void onBonusPlaceholderClick(View view) {
        if (actionListener != null) {
            actionListener.onBonusPlaceholderClick(view);
        }
    }

    public void onNewBonusClick(View view, CardInfo bonusInfo) {
        ThirdPayInfo thirdPayInfo = getSelectedPayInfo();

        if (null != actionListener) {
            actionListener.onCardClick(view, bonusInfo, thirdPayInfo, data != null ? data.paySource : "");
        }
    }

    public void onCardExpose(AsyncRecycleViewHolder2<CardInfo, PayCardHolder> viewHolder) {
        if (viewHolder == null) {
            return;
        }

        CardInfo data = viewHolder.getData();
        if (data == null) {
            return;
        }

        reportSensors(viewHolder.itemView, data.rechargeSensorsData, viewHolder.getBindPosition(), PayConstants.RECHARGE.id);
    }

    public void onVideoFreeCardShown(LimitFreeCardAdReductionVo videoFreeCard, boolean subscribePage) {

    }

    public void onPayInfoChanged(@Nullable ThirdPayInfo newPayInfo, int index) {
        // The index is stored before the screen check, so it holds for later binds even when
        // nothing is bound yet.
        selectedPayIndex = index;

        Response_20002_NewShopScreen screen = getData();

        if (screen == null) {
            return;
        }

        onPayInfoSelected(rootView, screen, newPayInfo);
    }

    public void reportSensors(@Nullable View view, @Nullable String rechargeSensorsData, int position, @NonNull String eleId) {
        if (actionListener != null) {
            actionListener.onReport(view, rechargeSensorsData, position, eleId);
        }
    }

    public void reportThirdSensors(@Nullable View view, ThirdPayInfo thirdPayInfo, boolean exposed) {
        Response_20002_NewShopScreen screen = getData();
        if (screen == null) {
            return;
        }

        // Third-party pay exposure goes straight to PayHelper with the screen's thirdSensorsData,
        // bypassing the listener.
        PayHelper.reportPayExpose(view, thirdPayInfo, screen.thirdSensorsData, PayConstants.ElementInfo.THIRD_PAY.id, exposed);
    }

    public void setActionListener(PayActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Hears the coin panel. Its hosts take some events under other names (those of the pay view):
     * the panel calls the first names, which pass on to the others unless a host takes them.
     */
    public interface PayActionListener extends BaseSlotPage.Callback2, PayNotifier.PayListener {
        /**
         * onChargeItemClick and onCardClick have no default, so every host must implement them;
         * the other panel events forward to the pay view names below.
         */
        default void onSvipAction(View view, StoreSvipDto vipDto, ThirdPayInfo thirdPayInfo, String paySource, int svipType) {
            onSvipClick(view, vipDto, thirdPayInfo, paySource, svipType);
        }

        // 点击充值项
        void onChargeItemClick(View view, @Nullable ChargeItem_3707 chargeItem_3707, @Nullable ThirdPayInfo payInfo, String paySource);

        default void onBonusPlaceholderClick(View view) {
            onMoreClick(view);
        }

        // 点击"赠币"
        default void onBonusClick(View view, ChargeBonus bonus, ThirdPayInfo thirdPayInfo, String paySource) {
        }

        default void onChargeBonusClick(View view, ChargeBonus bonus, ThirdPayInfo thirdPayInfo, String paySource) {
            onBonusClick(view, bonus, thirdPayInfo, paySource);
        }

        // 点击 Card
        void onCardClick(View view, @Nullable CardInfo card, @Nullable ThirdPayInfo payInfo, String paySource);

        default void onBannerClick(View view, SubscribeModuleBanner banner, int position) {
            onSubscribeBannerClick(view, banner, position);
        }

        default void onFreeCardClick(View view, CardFreeBearLimit freeCard, int position) {
            onFreeBearClick(view, freeCard, position);
        }

        /**
         * reportSensors calls this, so by default each recharge exposure lands in onElementExpose.
         */
        default void onReport(@Nullable View view, @Nullable String rechargeSensorsData, int position, String eleId) {
            onElementExpose(view, rechargeSensorsData, position, eleId);
        }

        default void onDetailClick(View view) {
            onPanelClick(view);
        }

        /** The pay method tabs came into sight. */
        default void onTabsExpose(RecyclerView tabs) {
        }

        /** The host lays its pay panels out again (isHalfShop: the half-screen shop changed). */
        default void refreshHost(boolean isHalfShop) {
        }

        /**
         * These targets do nothing by default, so a forwarded panel event is dropped unless the
         * host overrides one end of the pair.
         */
        default void onSvipClick(View view, StoreSvipDto vipDto, ThirdPayInfo thirdPayInfo, String paySource, int svipType) {
        }

        default void onMoreClick(View view) {
        }

        default void onPanelClick(View view) {
        }

        default void onSubscribeBannerClick(View view, SubscribeModuleBanner banner, int position) {
        }

        default void onFreeBearClick(View view, CardFreeBearLimit freeCard, int position) {
        }

        default void onElementExpose(View view, String sensorsData, int position, String eleId) {
        }
    }
}
