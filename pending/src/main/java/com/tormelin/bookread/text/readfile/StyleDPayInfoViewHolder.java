/*
 * Renders and drives a chapter paywall panel in the reader. It takes a chapter's pay response,
 * splits it into parts and hands them to sub-holders for the coin pack, ad watching, balance, VIP
 * preview and whole-book purchase, while it sets its own unlock button, coupon button, hint and
 * message texts directly. initViews must run first: it finds the views, builds the sub-holders
 * with listeners that reach this object only through weak references, and fills the holders array
 * that expose and dispatchParagraph walk. Clicks and purchase callbacks end in BookReadReceiver
 * notifications that carry a numeric type, and startPayFlow registers a PayUtils listener so that
 * a later pay success comes back to onPurchaseSuccess.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AndroidCompatUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.analytics.AnalyticsFactory;
import com.tormelin.analytics.AnalyticsHelper;
import app.tracking.Exposable;
import com.tormelin.analytics.SaConst;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.ChapterPreviewHelper;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.text.rewards.LimitFreeCardWorkService;
import com.tormelin.bookread.text.rewards.StyleDViewTouchMonitor;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.bookshelf.ViewStubHolder;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ViewModeWorker;
import com.tormelin.common.view.CountdownView;
import com.tormelin.frame.pay.PayUtils;
import com.tormelin.frameutil.ActionFactory;
import com.tormelin.frameutil.SpanHelper;
import com.tormelin.mainutil.tutil.Utils;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.data.Response_20002_NewShopScreen;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.pay.shop.CoinDataHelper;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.setting.font.TypeFaceManager;
import com.tormelin.tracking.TrackPositionHelper2;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.widgets.GradientDrawableFactory;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.ralmetix.app.PayActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * Also serves as the click listener for its own check-hint panel, unlock button and coupon-unlock
 * button, which initViews wires to this object.
 */
public class StyleDPayInfoViewHolder extends PayInfoViewHolder<BookChapterInfo> implements WatchAdPartHolder.WatchAdListener, BookShelfTableLayout.RefreshListener, View.OnClickListener {
    public View checkHintPanel;
    public NewPayPartDViewHolder coinPackHolder;
    public ImageView checkHintIcon;
    public TextView msgUnlockView;
    public TextView unlockHintView;
    public TextView unlockView;
    public TextView couponUnlockView;
    public WatchMultiAdPartDHolder watchMultiAdHolder;
    public WatchAdPartDUnEnableHolder watchAdUnEnableHolder;
    public ChapterPayBalanceViewHolder balanceHolder;
    /**
     * A single instance reused across binds; bindChapterView overwrites its money and gift money
     * fields before passing it to the balance holder.
     */
    public ChapterPayBalanceViewHolder.BalanceData balanceData = new ChapterPayBalanceViewHolder.BalanceData(0);
    public ChapterPayVipPreviewDViewHolder vipPreviewHolder;
    public ChapterPayFullBuyOldDViewHolder fullBuyHolder;
    /**
     * Null until initViews runs, so expose and dispatchParagraph check for null before walking it.
     */
    public ViewStubHolder[] holders;
    /**
     * adjustMinHeight shows this gap on every bind, and collapseCoinPack hides it again when the
     * coin pack collapses.
     */
    public View balanceGapView;

    public static final boolean DEBUG = false;
    /**
     * Set only when the layout's context implements PayWayListener; otherwise it stays null and
     * onPayWaySelect does nothing.
     */
    public PayWayListener payWayListener;

    public StyleDPayInfoViewHolder(ViewStub parent) {
        super(parent, 0);

        initialize();
    }

    /**
     * Builds both button backgrounds in code for the current mode. Night mode uses more opaque
     * colors for the coupon outline and a different pair for the unlock gradient. The coupon shape
     * has a 1dp stroke and a 15dp corner radius, and the unlock gradient runs top-left to
     * bottom-right with a 33dp radius.
     */
    private void applyThemeColors() {
        // Returns early until the layout has been inflated, because the views used below are only
        // found in initViews.
        if (contentView == null) {
            return;
        }

        boolean isNight = isNightMode();

        // The generic mode switch is applied to the whole view tree before the two button
        // backgrounds below are set.
        ViewModeWorker.applyViewMode(contentView, isNight);

        Context context = contentView.getContext();

        GradientDrawable bg = GradientDrawableFactory.createStroke(context, Color.parseColor(isNight ? "#ccFFF3E1" : "#33FFF3E1"), Color.parseColor(isNight ? "#ccffdec2" : "#1affdec2"), Utils.dipToPx(1), com.tormelin.frame.Utils.dipToPx(ApplicationInit.appContext, 15));
        couponUnlockView.setBackground(bg);

        Drawable btnNormalColor = GradientDrawableFactory.createGradient(context,   // 这是渐变色
                new int[]{Color.parseColor(isNight ? "#fc7db6" : "#c75186"), Color.parseColor( isNight ? "#fc4c9d" : "#c7397a")},
                GradientDrawable.Orientation.TL_BR, 0, 0, com.tormelin.frame.Utils.dipToPx(ApplicationInit.appContext, 33));

        unlockView.setBackground(btnNormalColor);
    }

    @Override
    public void refreshViews() {
        // Redraws its own colors and message first, then asks each sub-holder that already exists
        // to update. The null checks cover calls made before initViews has built the sub-holders.
        applyThemeColors();
        refreshMessage();
        if (coinPackHolder != null)
            coinPackHolder.updateViews();

        if (watchMultiAdHolder != null)
            watchMultiAdHolder.updateViews();

        if (watchAdUnEnableHolder != null)
            watchAdUnEnableHolder.updateViews();

        if (fullBuyHolder != null)
            fullBuyHolder.updateViews();

        if (balanceHolder != null)
            balanceHolder.updateViews();

        if (vipPreviewHolder != null)
            vipPreviewHolder.updateViews();
    }

    /**
     * Colors are reapplied for the new mode, day or night, and the message text is refreshed.
     */
    @Override
    public void onThemeChanged(boolean nightMode) {
        applyThemeColors();
        refreshMessage();
    }

    @Override
    public boolean isCoinPackAvailable() {
        // Delegates to the coin pack holder, which must already have been built by initViews.
        return coinPackHolder.isCoinPackAvailable();
    }

    @Override
    public void bindGroup(ViewGroup viewGroup) {
        // Only the coin pack and the multi-ad holder take part in group binding; the other
        // sub-holders are not told about the group.
        if (coinPackHolder != null) {
            coinPackHolder.prepare();
        }

        if (watchMultiAdHolder != null) {
            watchMultiAdHolder.bindGroup(viewGroup);
        }
    }

    @Override
    public void recycle() {
        // Only the multi-ad holder has anything to release here.
        if (watchMultiAdHolder != null) {
            watchMultiAdHolder.recycle();
        }
    }

    @Override
    public void bindParagraph(PayInfoParagraph paragraph) {
        // The paragraph is stored so that initViews can forward it later. Before the layout
        // exists, holders is null and the dispatch below does nothing.
        this.paragraph = paragraph;
        dispatchParagraph(paragraph);
    }

    @Override
    public void expose() {
        // Nothing is reported while the panel is hidden. Sub-holders report their own exposure
        // only if they implement Exposable, and the panel then reports one exposure event for
        // itself.
        if (!isVisible())
            return;

        if (holders != null) {
            for (ViewStubHolder holder : holders) {
                if (holder instanceof Exposable) {
                    ((Exposable) holder).expose();
                }
            }
        }

        BookChapterInfo chapterInfo = getData();
        if (chapterInfo == null) return;

        // The last argument marks this as an exposure rather than a click, and the event is
        // skipped when no chapter data is bound.
        reportPayEvent(null, chapterInfo.getTrackPosition(), 0, null, true);
    }

    @Override
    public void bindChapterView(View rootView, BookChapterInfo chapterInfo) {
        Response_20002_AmountNotEnough forAmountNotEnough;
        ProtocolData.SpeedDescriptionInfo speedDescriptionNew;
        ProtocolData.WholeBookBuy wholeBookBuy;
        int money;
        int giftMoney;
        ProtocolData.ChapterExclusivelyGiftResponse exclusivelyGiftResponse;
        AdmobAdDto20018 admobAd;
        boolean isShowAutoBuyNext;
        int messageStyle;
        // Any payInfo that is not an Action_20018_Response is cast to BuyResponse, so payInfo must
        // be non-null and one of these two types. Both branches read the same fields into locals
        // so the rest of the method does not depend on the type.
        if (chapterInfo.payInfo instanceof ProtocolData.Action_20018_Response) {
            ProtocolData.Action_20018_Response response = (ProtocolData.Action_20018_Response) chapterInfo.payInfo;
            forAmountNotEnough = response.forAmountNotEnough;
            speedDescriptionNew = response.speedDescriptionNew;
            wholeBookBuy = response.wholeBookBuyInfo;
            money = response.money;
            giftMoney = response.giftMoney;
            exclusivelyGiftResponse = response.exclusivelyGiftResponse;
            admobAd = response.admobAdNew;
            messageStyle = response.messageStyle;
            isShowAutoBuyNext = response.isShowAutoBuyNext == 1;
        } else {
            ProtocolData.BuyResponse response = (ProtocolData.BuyResponse) chapterInfo.payInfo;
            admobAd = response.admobAdNew;
            forAmountNotEnough = response.forAmountNotEnough;
            speedDescriptionNew = response.speedDescriptionNew;
            money = response.money;
            giftMoney = response.giftMoney;
            wholeBookBuy = response.wholeBookBuyInfo;
            messageStyle = response.messageStyle;
            isShowAutoBuyNext = response.isShowAutoBuyNext == 1;
            // Only the 20018 response carries the exclusive gift, so the coupon button always
            // stays hidden for a BuyResponse.
            exclusivelyGiftResponse = null;
        }

        // Becomes the empty string when there is no amount-not-enough block, which later keeps the
        // hint view hidden.
        String message = forAmountNotEnough == null ? "" : forAmountNotEnough.separator;

        fullBuyHolder.bind(wholeBookBuy);

        balanceData.giftMoney = giftMoney;
        balanceData.money = money;
        balanceHolder.bind(balanceData);

        Response_20002_NewShopScreen shopScreen = forAmountNotEnough == null ? null : forAmountNotEnough.newShopScreen;

        // The unlock button appears only when the shop screen has a no-data button with a
        // non-empty title. Its link is stored as a view tag, and onClick reads that tag to run the
        // action.
        boolean hasUnlockBtn = shopScreen != null && shopScreen.noDataBtn != null && !StringUtil.isEmpty(shopScreen.noDataBtn.title);

        unlockView.setVisibility(hasUnlockBtn ? View.VISIBLE : View.GONE);
        if (hasUnlockBtn) {
            unlockView.setText(shopScreen.noDataBtn.title);
            unlockView.setTag(R.id.style_click_wrap_data, shopScreen.noDataBtn.link);
        }

        vipPreviewHolder.bind(speedDescriptionNew);

        bindAdmobAd(admobAd);

        boolean hasCouponUnlock = exclusivelyGiftResponse != null && exclusivelyGiftResponse.useExclusivelyGift;
        couponUnlockView.setVisibility(hasCouponUnlock ? View.VISIBLE : View.GONE);
        if (hasCouponUnlock) {
            String text = exclusivelyGiftResponse.exclusivelyGiftStr;
            SpanHelper.SpanStyle style = new SpanHelper.SpanStyle(0);
            style.type = 0;
            // The gift string is parsed by SpanHelper with style type 0, so any markup it holds is
            // turned into spans instead of being shown as raw text.
            couponUnlockView.setText(SpanHelper.parse(text, style));
        }

        boolean isShowPriceInCoin = shopScreen != null && shopScreen.zoneInfo != null && shopScreen.zoneInfo.zoneItems != null && !shopScreen.zoneInfo.zoneItems.isEmpty();
        // The hint shows only when the message is non-empty and there is no whole-book offer, no
        // VIP preview and no priced zone item. For example, a message with all three absent is
        // shown, but a single entry in zoneItems hides it.
        boolean showMessage = !StringUtil.isEmpty(message) && wholeBookBuy == null && speedDescriptionNew == null && !isShowPriceInCoin;

        unlockHintView.setVisibility(showMessage ? View.VISIBLE : View.GONE);
        if (showMessage) {
            unlockHintView.setText(message);
        }

        // This reads the visibility that fullBuyHolder.bind and vipPreviewHolder.bind set above,
        // so those binds must run before this line. The auto-buy hint appears only when neither
        // panel is showing and the response sets isShowAutoBuyNext to 1.
        boolean showCheckHint = !fullBuyHolder.isVisible() && !vipPreviewHolder.isVisible() && isShowAutoBuyNext;
        checkHintPanel.setVisibility(showCheckHint ? View.VISIBLE : View.GONE);
        // The auto-buy box is re-checked on every bind. A toggle made in onClick lasts only until
        // the next bind, and onPurchaseSuccess and buyChapter read this state to set
        // skip-auto-buy.
        checkHintIcon.setSelected(true);

        coinPackHolder.bind(shopScreen);

        // A messageStyle of 1 gives the visible hint the TypeFaceManager typeface; any other value
        // passes null, which makes Android fall back to the default typeface.
        boolean themeBold = messageStyle == 1;
        if (unlockHintView != null && unlockHintView.getVisibility() == View.VISIBLE) {
            unlockHintView.setTypeface(themeBold ? TypeFaceManager.getTypeface() : null);
        }

        // Runs last because it reads the coin pack's display mode, which coinPackHolder.bind has
        // just updated.
        adjustMinHeight(rootView);
    }

    /**
     * 绑定广告数据
     */
    public final void bindAdmobAd(AdmobAdDto20018 admobAdData) {
        // Both ad holders receive the same data, and each decides from it how it displays.
        watchMultiAdHolder.bind(admobAdData);
        watchAdUnEnableHolder.bind(admobAdData);
    }

    /**
     * Does nothing once the hosting activity is destroyed. While the whole-book panel is visible,
     * it forces a half-screen action of type 1 instead of notifying the reader. Otherwise it saves
     * skip-auto-buy from the check box and, only inside ViewerActivity, sends type 50 after a
     * recharge success or 18 otherwise.
     */
    public void onPurchaseSuccess(boolean rechargeSuccess) {
        Activity context = AndroidCompatUtils.getActivity(getContext());
        if (com.tormelin.frame.Utils.isActivityDestroyed(context)) {
            return;
        }


        if (fullBuyHolder != null && fullBuyHolder.isVisible()) {
            HalfScreenAction action = new HalfScreenAction(0);
            action.type = 1;
            action.forceShow = true;
            halfScreenHandler.show(context, action);
            return;
        }

        Utils.setSkipAutoBuy(!checkHintIcon.isSelected());
        if (context instanceof ViewerActivity)
            BookReadReceiver.notifyChange(false, rechargeSuccess ? 50 : 18, getConfigSource());
    }

    public final void onBuyChapterClick() {
        buyChapter(0, true);
    }

    /**
     * The notification type is buyNext ORed with the single-buy type 2. For example, buyNext 0
     * gives 2 and buyNext 1 gives 3. The method returns early when there is no layout, because the
     * check box state is read from it.
     */
    public final void buyChapter(int buyNext, boolean showHalfScreen) {
        if (contentView == null)
            return;

        Context context = contentView.getContext();
        Utils.setSkipAutoBuy(!checkHintIcon.isSelected());

        AnalyticsFactory.getInstance().onEvent(context, "single_chapter_buy", null);

        int type = buyNext;
        type |= getSingleBuyType();
        BookReadReceiver.notifyChange(false, type, getConfigSource());
    }

    public final int getSingleBuyType() {
        return 2;
    }

    public final void postDelayedReset() {
        // The pending reset is removed before posting, so repeated calls within 1500 ms produce
        // one reload, 1.5 seconds after the last call.
        ApplicationInit.handler.removeCallbacks(resetRunnable);
        ApplicationInit.handler.postDelayed(resetRunnable, 1500);
    }

    /**
     * Kept as a field so that removeCallbacks in postDelayedReset can match the same Runnable
     * instance.
     */
    public Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            BookReadReceiver.notifyReload(true);
        }
    };

    /**
     * Every event from this panel is tagged with the PAY_HALF_SCREEN id. isExposure separates
     * exposures from clicks, and eleSenors and btnText may be null.
     */
    public final void reportPayEvent(String eleSenors, String action, int actLeftTime, String btnText, boolean isExposure) {
        BookChapterInfo chapterInfo = getData();
        PayViewHelper.trackPayEvent(contentView, chapterInfo, SaConst.PAY_HALF_SCREEN.id, eleSenors, action, actLeftTime, btnText, isExposure);
    }

    public final void reportPayEventWithoutTag(String eleSenors, String action, int actLeftTime, boolean isExposure) {
        reportPayEvent(eleSenors, action, actLeftTime, null, isExposure);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks on the same view id are throttled to one per 1000 ms. The early return still
        // calls the auto-track helper, so each path through onClick reports the click once.
        if (!Utils.canClick(viewId, 1000)) {// 防止短期间内多次触发
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        switch (v.getId()) {
            case R.id.panel_check_hint:
                BookChapterInfo chapterInfo = getData();
                // The click is reported before the toggle. onAutoBuyChanged then sees the new
                // check box state.
                reportPayEvent(null, chapterInfo == null ? "" : chapterInfo.getTrackPosition(), 0, null, false);
                checkHintIcon.setSelected(!checkHintIcon.isSelected());
                onAutoBuyChanged();
                break;
            case R.id.coupon_unlock:
                onBuyChapterClick();
                break;
            case R.id.unlock:
                // The pay listener is registered before the stored link runs, so a payment started
                // by that link reports back to this holder.
                startPayFlowDefault();
                Object tag = v.getTag(R.id.style_click_wrap_data);
                if (tag instanceof String) {
                    ActionFactory.execute(v, tag.toString());
                }
                break;
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void startPayFlowDefault() {
        startPayFlow(false);
    }

    /**
     * The listener reaches this holder through a weak reference, so it does nothing once the
     * holder has been collected. A charge success is routed through onSuccess, and
     * showRechargeSuccessView becomes the rechargeSuccess flag, which selects notification type 50
     * over 18. Only the bonus click passes true.
     */
    public final void startPayFlow(boolean showRechargeSuccessView) {
        WeakReference<StyleDPayInfoViewHolder> holderRef = new WeakReference<>(this);
        PayUtils.setPayListener(new PayUtils.PaySuccessListener() {
            @Override
            public void onSuccess() {
                StyleDPayInfoViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                holder.onPurchaseSuccess(showRechargeSuccessView);
            }


            @Override
            public void onChargeSuccess(PayUtils.ChargeSuccessResult chargeResult) {
                onSuccess();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public boolean hasPayInfo(BookChapterInfo chapterInfo) {
        // A null chapter counts as having no pay info.
        if (chapterInfo == null) {
            return false;
        }

        return chapterInfo.payInfo != null;
    }

    @Override
    public void refresh() {
        // Always sends type 1 with the first flag set to true and no config source.
        BookReadReceiver.notifyChange(true, 1, null);
    }

    /**
     * Lets the coin pack panel collapse itself; hides the balance gap when it did.
     */
    public boolean collapseCoinPack() {
        boolean collapsed = coinPackHolder != null && coinPackHolder.collapse();
        if (collapsed && balanceGapView != null) {
            balanceGapView.setVisibility(View.GONE);
        }
        return collapsed;
    }

    public final void refreshMessage() {
        // Reads the bound data field directly. When the response has no message, or when there is
        // no pay info at all, the message view is hidden.
        BookChapterInfo chapterInfo = data;
        if (chapterInfo == null)
            return;

        if (msgUnlockView == null) {
            return;
        }

        String error = null;
        String originalCoins = null;
        if (chapterInfo.payInfo != null) {
            if (chapterInfo.payInfo instanceof ProtocolData.Action_20018_Response) {
                ProtocolData.Action_20018_Response response = (ProtocolData.Action_20018_Response) chapterInfo.payInfo;
                error = response.message;
                originalCoins = response.originalCoins;
            } else {
                ProtocolData.BuyResponse response = (ProtocolData.BuyResponse) chapterInfo.payInfo;
                error = response.message;
                originalCoins = response.originalCoins;
            }
        }

        boolean isEmpty = StringUtil.isEmpty(error);
        msgUnlockView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty)
            msgUnlockView.setText(PayInfoView.formatMessage(error, originalCoins));
    }

    @Override
    public void onRechargeCancel() {
        // A cancelled recharge sends type 2 with no config source.
        BookReadReceiver.notifyChange(false, 2, null);
    }

    /**
     * Requires paragraph, coinPackHolder and balanceGapView to be set. The minimum height is a
     * share of the height value that depends on the coin pack display mode: 0.5 for mode 1, 0.55
     * for mode 2 and 0.6 for mode 3. Any other mode leaves 0 and falls back to 400dp. For example,
     * mode 2 with a height of 2000 gives 1100 px.
     */
    public final void adjustMinHeight(View view) {
        // The gap is made visible again on each bind, which undoes an earlier collapseCoinPack.
        balanceGapView.setVisibility(View.VISIBLE);

        int readMode = coinPackHolder.getDisplayMode();
        float height = paragraph.getPageIndex();

        // A non-positive value from the paragraph is replaced with the screen height.
        if (height <= 0) {
            height = Utils.getScreenSize()[1];
        }

        float percent = 0;
        switch (readMode) {
            case 1:
                percent = 0.5f;
                break;
            case 2:
                percent = 0.55f;
                break;
            case 3:
                percent = 0.6f;
                break;
        }

        percent *= height;
        view.setMinimumHeight(percent > 00 ? (int) percent : Utils.dipToPx(400));
    }

    /**
     * One instance is shared by both ad holders. It holds only a weak reference, asks for a
     * refresh without the auto-buy check, and ignores dismissal.
     */
    private class WatchMultiAdListenerWrapper implements WatchMultiAdPartAbsHolder.WatchMultiAdListener {
        WeakReference<StyleDPayInfoViewHolder> holderRef;

        public WatchMultiAdListenerWrapper(StyleDPayInfoViewHolder holder) {
            super();
            holderRef = new WeakReference<>(holder);
        }

        @Override
        public void onRefresh() {
            PayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            holder.requestRefresh(false);
        }

        @Override
        public void onDismiss() {

        }
    }

    /**
     * Each callback fetches the holder from the weak reference and stops if it has been collected,
     * so the coin pack panel does not keep this holder alive through the listener.
     */
    private NewPayPartViewHolder.NewShopScreenListener coinPackListener = new NewPayPartViewHolder.NewShopScreenListener() {
        WeakReference<StyleDPayInfoViewHolder> holderRef = new WeakReference<>(StyleDPayInfoViewHolder.this);

        @Override
        public void onMoreClick(View view) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            BookChapterInfo chapterInfo = holder.getData();

            holder.reportPayEvent(null, chapterInfo == null ? "" : chapterInfo.getTrackPosition(), 0, "更多", false);

            startPayFlowDefault();
            StyleDViewTouchMonitor.recordTouch(view);

            Intent intent = new Intent(view.getContext(), CoinShopActivity.class);
            if (chapterInfo != null) {
                intent.putExtra(CoinShopActivity.KEY_BOOK_ID, chapterInfo.bookId);
                intent.putExtra(PayActivity.KEY_FROM, "half");
            }
            Activity context = AndroidCompatUtils.getActivity(view);
            if (context != null) {
                context.startActivity(intent);
            }
        }

        @Override
        public void onCardClick(View view, CardInfo cardInfo, ThirdPayInfo data20018, String payChannelExt) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            BookChapterInfo chapterInfo = holder.getData();
            holder.reportPayEvent(cardInfo.eleSensorsData, chapterInfo == null ? "" : chapterInfo.getTrackPosition(), cardInfo.activeData == null ? 0 : cardInfo.activeData.actLeftTime, null, false);
            AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
            Activity activity = AndroidCompatUtils.getActivity(holder.contentView);

            if (com.tormelin.frame.Utils.isActivityDestroyed(activity)) {
                return;
            }

            startPayFlowDefault();
            StyleDViewTouchMonitor.recordTouch(view);

            CoinDataHelper.payCard(activity, cardInfo, data20018, payChannelExt, SaConst.PAY_HALF_SCREEN);
        }

        @Override
        public void onChargeItemClick(View view, ChargeItem_3707 chargeItem3707, ThirdPayInfo data20018, String payChannelExt) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            BookChapterInfo chapterInfo = holder.getData();
            holder.reportPayEvent(chargeItem3707.eleSensorsData, chapterInfo == null ? "" : chapterInfo.getTrackPosition(), chargeItem3707.activeData == null ? 0 : chargeItem3707.activeData.actLeftTime, null, false);
            AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
            Activity activity = AndroidCompatUtils.getActivity(holder.contentView);

            if (com.tormelin.frame.Utils.isActivityDestroyed(activity)) {
                return;
            }

            startPayFlowDefault();
            StyleDViewTouchMonitor.recordTouch(view);

            // A whole-book item sets the static buyType on RequestPayNdAction before payment
            // starts; that field is shared by every user of the class.
            if (chargeItem3707.isWholeBookBuy()) {
                RequestPayNdAction.buyType = "none";
            }

            CoinDataHelper.payChargeItem(activity, chargeItem3707, data20018, payChannelExt, SaConst.PAY_HALF_SCREEN);
        }

        @Override
        public void onBonusClick(View view, ChargeBonus data20018, ThirdPayInfo data20018Sub, String payChannelExt) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            BookChapterInfo chapterInfo = holder.getData();
            holder.reportPayEvent(data20018.eleSensorsData, chapterInfo == null ? "" : chapterInfo.getTrackPosition(), 0, null, false);
            AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
            Activity activity = AndroidCompatUtils.getActivity(holder.contentView);

            if (com.tormelin.frame.Utils.isActivityDestroyed(activity)) {
                return;
            }

            startPayFlow(true);
            StyleDViewTouchMonitor.recordTouch(view);

            CoinDataHelper.payBonus(activity, data20018, data20018Sub, payChannelExt, SaConst.PAY_HALF_SCREEN);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onItemShow(View itemView, String payMedium, int payPosition, String sensorsData) {
            ViewStubHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            // Item shows are sent as exposures, with the last argument set to true.
            AnalyticsHelper.trackPayItemShow(itemView, (BookChapterInfo) holder.getData(), payPosition, payMedium, sensorsData, true);
        }

        @Override
        public void onRefresh() {
            onRequestRefresh(false);
        }

        @Override
        public void onVipClick(View view, StoreSvipDto vipCenterInfo, ThirdPayInfo data20018, String payChannelExt, int monthOrQuarter) {
            if (view == null)
                return;

            WeakReference<StyleDPayInfoViewHolder> reference = new WeakReference<>(StyleDPayInfoViewHolder.this);

            String configSource = getConfigSource();
            PayViewHelper.buySvip(view, configSource, vipCenterInfo, data20018, payChannelExt, monthOrQuarter, new PayUtils.PaySuccessListener() {
                @Override
                public void onSuccess() {
                    StyleDPayInfoViewHolder holder = reference.get();
                    if (holder != null) {
                        if (com.tormelin.frame.Utils.isViewInvalid(holder.getItemView())) {
                            return;
                        }
                        holder.onPurchaseSuccess(false);
                    }
                }

                @Override
                public void onChargeSuccess(PayUtils.ChargeSuccessResult data) {
                    onSuccess();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onBannerClick(View view, SubscribeModuleBanner subscription, int position) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            if (subscription == null)
                return;
            if (view == null)
                return;

            ActionFactory.execute(view, subscription.href);

            BookChapterInfo chapterInfo = holder.getData();
            holder.reportPayEvent(null, TrackPositionHelper2.appendParam(chapterInfo == null ? "" : chapterInfo.getTrackPosition(), "list_sort", position + 1), 0, null, false);
            AnalyticsHelper.trackChapterOperation(view, chapterInfo, 0, null, subscription.sensorsData, SaConst.PAY_SUBSCRIBE.id, false);
        }

        @Override
        public void onFreeCardClick(View view, CardFreeBearLimit limit, int position) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }

            if (limit == null)
                return;
            if (view == null)
                return;

            StyleDViewTouchMonitor.recordTouch(view);

            // The reader is refreshed only when receiving the card succeeds. The events below are
            // sent right away, without waiting for that result.
            LimitFreeCardWorkService.receive(AndroidCompatUtils.getActivity(view), limit, new LimitFreeCardWorkService.FreeCardCallBack() {
                @Override
                public void onResult(boolean isSuccess) {
                    if (isSuccess)
                        BookReadReceiver.notifyRefresh();
                }
            });

            BookChapterInfo chapterInfo = holder.getData();
            AnalyticsFactory.getInstance().logEvent("ClickNewRechargeItem");
            holder.reportPayEvent(null, TrackPositionHelper2.appendParam(chapterInfo == null ? "" : chapterInfo.getTrackPosition(), "list_sort", position + 1), 0, null, false);
            AnalyticsHelper.trackChapterOperation(view, chapterInfo, 0, limit.eleSensorsData, limit.sensorsData, SaConst.PAY_HALF_SCREEN.id, false);
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onRequestRefresh(boolean checkAutoBuy) {
            PayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            holder.requestRefresh(checkAutoBuy);
        }

        @Override
        public void onChargeSuccess(PayUtils.ChargeSuccessResult chargeResult) {
            StyleDPayInfoViewHolder holder = holderRef.get();
            if (holder == null) {
                return;
            }
            holder.onPurchaseSuccess(false);
        }

        @Override
        public void onPayWaySelect(View view) {
            if (payWayListener != null) {
                payWayListener.showPayWays(view, coinPackHolder.getData());
            }
        }
    };

    @Override
    public void initViews(View layoutView) {
        if (layoutView.getContext() instanceof PayWayListener) {
            payWayListener = (PayWayListener) layoutView.getContext();
        }

        balanceHolder = new ChapterPayBalanceViewHolder((ViewStub) findView(R.id.panel_balance), this);

        checkHintPanel = findView(R.id.panel_check_hint);
        balanceGapView = findView(R.id.gap_item_for_balance);
        checkHintPanel.setOnClickListener(this);

        unlockHintView = (TextView) findView(R.id.unlock_hint);
        unlockView = (TextView) findView(R.id.unlock);
        unlockView.setOnClickListener(this);
        msgUnlockView = (TextView) findView(R.id.msg_unlock);
        couponUnlockView = (TextView) findView(R.id.coupon_unlock);
        couponUnlockView.setOnClickListener(this);
        checkHintIcon = (ImageView) findView(R.id.img_check_hint);

        // Both panels are constructed with 0 as their second argument.
        vipPreviewHolder = new ChapterPayVipPreviewDViewHolder((ViewStub) findView(R.id.panel_vip), 0);
        fullBuyHolder = new ChapterPayFullBuyOldDViewHolder((ViewStub) findView(R.id.full_buy), 0);

        WatchMultiAdListenerWrapper adListener = new WatchMultiAdListenerWrapper(this);
        watchMultiAdHolder = new WatchMultiAdPartDHolder((ViewStub) findView(R.id.panel_watch_ads_stub), adListener);
        watchAdUnEnableHolder = new WatchAdPartDUnEnableHolder((ViewStub) findView(R.id.panel_watch_ads_un_enable_stub), adListener);

        coinPackHolder = new NewPayPartDViewHolder((ViewStub) findView(R.id.panel_coin_pack_stub), coinPackListener);
        // Auto-inflate is switched on for the coin pack stub only.
        coinPackHolder.setAutoInflate(true);

        coinPackHolder.setCountDownListener(new CountdownView.CountDownListener<CustomCountDowView>() {
            WeakReference<StyleDPayInfoViewHolder> holderRef = new WeakReference<>(StyleDPayInfoViewHolder.this);

            @Override
            public void onTick(CustomCountDowView rootView, long millisUntilFinished) {
                // Each countdown tick asks for a refresh without the auto-buy check, unless the
                // holder is gone or the countdown view is no longer valid.
                PayInfoViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                if (com.tormelin.frame.Utils.isViewInvalid(rootView)) {
                    return;
                }

                holder.requestRefresh(false);
            }

            @Override
            public void onEnd(CustomCountDowView rootView) {
                // The preview cache is cleared even when the holder has already been collected.
                // After that, the countdown view is hidden and a reload is scheduled through
                // postDelayedReset.
                ChapterPreviewHelper.clearCache();
                StyleDPayInfoViewHolder holder = holderRef.get();
                if (holder == null) {
                    return;
                }

                if (com.tormelin.frame.Utils.isViewInvalid(rootView)) {
                    return;
                }

                rootView.setVisibility(View.GONE);
                holder.postDelayedReset();
            }
        });

        // Iteration order in expose and dispatchParagraph follows this array.
        holders = new PayInfoViewHolder[]{coinPackHolder, watchMultiAdHolder, balanceHolder, vipPreviewHolder, fullBuyHolder, watchAdUnEnableHolder};

        dispatchParagraph(paragraph);
    }

    /**
     * A null paragraph is ignored. Only entries that are PayInfoViewHolder instances receive it,
     * and the others are skipped.
     */
    public final void dispatchParagraph(PayInfoParagraph paragraph) {
        if (paragraph == null) {
            return;
        }

        if (holders != null) {
            for (ViewStubHolder holder : holders) {
                if (holder instanceof PayInfoViewHolder) {
                    ((PayInfoViewHolder) holder).bindParagraph(paragraph);
                }
            }
        }
    }
}
