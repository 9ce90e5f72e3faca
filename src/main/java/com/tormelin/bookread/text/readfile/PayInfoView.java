/*
 * Drives the pay panel shown in the reader for a locked chapter. bindData takes the chapter's pay
 * answer, which is either an Action_20018_Response or a BuyResponse. It fills the balance and hint
 * views and hands each part of the answer to its sub-panel. When the answer carries unlock text it
 * uses the unlock set of panels, and otherwise the recharge set. Clicks arrive through the
 * listeners built in onFinishInflate; they report tracking, start a payment or an nd action, and
 * register pay listeners whose success reloads the chapter through ReadErrorHandler with flags
 * from buildPayFlags. onFinishInflate must run before bindHost, bindData, applyTheme or setColor,
 * because it creates the panels and finds the views they use.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.DrawableCache;
import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.bookread.text.browse.AdmobAdData;
import com.tormelin.common.ToastUtil;
import com.tormelin.bookread.text.browse.HalfBrowserTaskAdapter;
import com.tormelin.welfare.dialog.BrowseThirdPageTipDialog;
import com.tormelin.bookread.text.ReadErrorHandler;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.ViewerActivity;
import com.tormelin.bookread.text.advertise.UnlockPopInfo;
import com.tormelin.bookread.text.advertise.WatchAdDialogManager;
import com.tormelin.bookshelf.BasePanel;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.BrowserUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.common.view.ShapeUtils;
import com.tormelin.frame.activity.ActivityStateUtils;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.data.AdmobAdDto20018;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.DiscountCardInfoDto;
import com.tormelin.netprotocol.data.MulityWMLInfo;
import com.tormelin.netprotocol.data.Response_20002_AmountNotEnough;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Action_20018_Response;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.pay.SubsInterfereHelper;
import com.tormelin.pay.PayManager;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.setting.SettingManager;
import com.tormelin.widgets.CustomCountDowView;
import com.ralmetix.app.PayActivity;

import app.tracking.Analytics;
import app.tracking.Exposable;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import logging.AppConfig;
import logging.ErrorLogger;
import recharge.PayHelper;
import resource.ResourceUtils;
import resource.TextSpans;
import storage.Prefs;
import strings.StringUtils;
import drawables.ColorUtils;
import graphics.DrawableUtils;
import analytics.AutoUnlockOptions;
import ui.ViewUtils;
import util.DimenUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;

public class PayInfoView extends LinearLayout implements ReadViewCallbacks.RefreshListener, Exposable {

    /**
     * The host set by bindHost. It receives every refresh request through notifyHostRefresh and is
     * the state listener of each panel. While it is null, refresh requests are dropped.
     */
    public PayHost host;
    public BatchChapterPayHolder unlockPanel;
    public PayAmountNotEnoughHolder payPanel;
    public WatchAdsPanel watchAdsPanel;
    public AdHolder watchAdPointPanel;
    public CoinPackPanel coinPackPanel;
    /**
     * Built in onFinishInflate with six panels. watchAdPointPanel is not in it, so expose and
     * bindHost never reach that panel.
     */
    public BasePanel[] panels;
    /**
     * One model reused for every bind. bindData overwrites its fields whenever the answer has
     * unlock text and passes this same object to unlockPanel.
     */
    public final BatchChapterPayHolder.BatchPayModel unlockPanelInfo = new BatchChapterPayHolder.BatchPayModel();
    public TextView exclusiveGiftView;
    public GradientBackgroundStub vipPreviewPanel;
    public NightBackgroundHolderB fullBuyPanel;
    public TextView balanceTitleView;
    public View dividerView;
    public TextView msgUnlockView;
    public TextView coinsView;
    public TextView giftsView;
    public TextView unlockHintView;
    public ImageView refreshView;
    /** The hash of the reader screen that shows the pay pages; kept when that screen is made again. */
    public static int activityHash;
    /**
     * bindData only reads this value, comparing it with lastChapterIndex to notice a move to
     * another chapter.
     */
    public static int currentChapterIndex;
    /**
     * The PAY_CHAPTER_INDEX preference value seen on the previous bind. A different stored value
     * also sets needRefresh.
     */
    public static int lastChapterIndexMark;
    public static int lastChapterIndex;
    /**
     * Static and shared by all instances. It starts true, and bindData only ever sets it to true,
     * on a chapter or mark change.
     */
    public static boolean needRefresh = true;
    public static final boolean DEBUG = false;
    /**
     * Preference key that bindData reads with a default of 0.
     */
    public static String PAY_CHAPTER_INDEX_KEY = "PAY_CHAPTER_INDEX";
    /** The style of the pay page last bound (the pay answer's page style), kept by its paragraph. */
    public static final String KEY_PAY_STYLE = "PAY_STYLE";

    /**
     * Posted on the main handler by the countdown's onEnd. Before posting, onEnd removes any
     * pending copy, so that path leaves at most one retry waiting.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ReadErrorHandler.retry(false);
        }
    };
    /**
     * Tag value that bindData puts on msgUnlockView for a BuyResponse with resultState 10015;
     * setColor then draws the message in translucent red. buildPayFlags also compares the
     * unlockHintView tag with it and uses buy type 6 on a match.
     */
    public static final String NEW_USER_DISPENSE_KEY = "DISPENSE_XML_ND_NEWUSER";
    /**
     * Tag value that applySpeedDescription puts on unlockHintView when the speed description has
     * text. buildPayFlags then adds bit 8.
     */
    public static final String UNLOCK_VIP_SPEED_KEY = "UNLOCK_VIP_SPEED";
    public static final String LOG_TAG = "payInfoView";

    /**
     * Chapter of the current pay answer, replaced on each bindData. Many handlers read it for
     * sensors data and the book id, and they skip their work or fall back to an empty string when
     * it is null.
     */
    public BookChapterInfo chapterInfo;
    /**
     * Last pay answer passed to bindData. setColor and updateMessageState treat any non-null value
     * that is not an Action_20018_Response as a BuyResponse.
     */
    public BaseNdData data;

    /**
     * Buys the current chapter by reloading it with buyType OR'ed with buildPayFlags. For example,
     * the single unlock click passes buyType 64, which with the default flags 2 gives 66. When
     * auto-unlock is chosen while the VIP preview is hidden, the unlock hint setting is turned off
     * first.
     */
    private void buyChapter(int buyType, boolean isAutoUnlock) {
        if (isAutoUnlock && !vipPreviewPanel.isShowing()) {
            DimenUtils.setUnlockHintEnabled(false);
        }

        Analytics.getInstance().onEvent(getContext(), "single_chapter_buy", null);
        ReadErrorHandler.reloadChapter(false, buyType | buildPayFlags(), chapterInfo);
    }

    public PayInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayInfoView(Context context) {
        super(context);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PayInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs a pay-panel action. An http address is rewritten through NetWriter, a recharge listener
     * with auto-unlock is registered, and the address is opened with BrowserUtils.openUrl. Any
     * other action goes to BaseActivity.executeNdAction, and other activities ignore it. The
     * throttle check runs before the null check, keyed on this view's hash with a 1000 ms window.
     */
    private void handleNdAction(String ndAction) {
        // 控制按钮点击频率
        if (!DimenUtils.isClickAllowed(hashCode(), 1000)) {
            return;
        }

        if (ndAction == null) {
            return;
        }

        Activity activity = ActivityUtils.fromView(this);
        if (ndAction.startsWith("http")) {
            ndAction = new NetWriter(ndAction).url();
            listenRecharge(true);

            BrowserUtils.openUrl(activity, ndAction, "PayInfoView", 154, true, true,false);
            return;
        }

        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            baseActivity.executeNdAction(ndAction);
        }
    }

    /**
     * Builds the buy flags from the unlockHintView tag, compared ignoring case. The default is 2,
     * NEW_USER_DISPENSE_KEY gives 6, and UNLOCK_VIP_SPEED_KEY adds bit 8. For example, the speed
     * tag set by applySpeedDescription gives 2|8 = 10.
     */
    private int buildPayFlags() {
        int buyType = 2;
        if (unlockHintView != null && unlockHintView.getTag(R.id.style_click_wrap_data) != null) {
            String param = unlockHintView.getTag(R.id.style_click_wrap_data).toString();
            if (NEW_USER_DISPENSE_KEY.equalsIgnoreCase(param)) {
                buyType = 6;
            }

            if (UNLOCK_VIP_SPEED_KEY.equalsIgnoreCase(param)) {
                buyType |= 8;
            }
        }

        return buyType;
    }

    /**
     * Green-bordered rectangle drawable, tinted to the given color through tintDrawable.
     */
    public final Drawable greenBorderDrawable(int color) {
        return tintDrawable(color, R.drawable.bg_rectangle_green_border);
    }

    /**
     * mutate() gives this drawable its own state, so the color filter does not tint other
     * drawables loaded from the same resource. SRC_ATOP paints the color only over the drawable's
     * opaque pixels, which keeps its shape.
     */
    public final Drawable tintDrawable(int color, int id) {
        Drawable drawable = getResources().getDrawable(id).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    private void initView(Context context) {
        // Lets the LinearLayout's own onDraw run, which a ViewGroup skips by default.
        setWillNotDraw(false);
    }

    /**
     * Reapplies the day or night background and asks each sub-panel, including watchAdPointPanel,
     * to refresh its theme. It then reruns setColor for the views this class owns, so the panels
     * must already exist.
     */
    public void applyTheme() {
        BackgroundUtils.applyBackground(this, ActivityStateUtils.isDayMode(this));

        unlockPanel.refreshTheme();
        payPanel.refreshTheme();
        coinPackPanel.refreshTheme();
        watchAdsPanel.refreshTheme();
        watchAdPointPanel.refreshTheme();
        fullBuyPanel.refreshTheme();
        vipPreviewPanel.refreshTheme();

        setColor();
    }

    /**
     * Reports the batch unlock element with the option's sensors data, or with an empty string
     * when wmlInfo is null. The flag passed is true from onBatchUnlockExpose and false from
     * onBatchUnlockClick.
     */
    public final void trackUnlock(MulityWMLInfo wmlInfo, boolean isAutoUnlock) {
        String eventData = "";
        if (wmlInfo != null) {
            eventData = wmlInfo.sensorsData;
        }

        TrackingHelper.sendElementCallback(this, PayConstants.ElementInfo.Unlock.BATCH_UNLOCK, eventData, isAutoUnlock, null);
    }

    /**
     * Reports the single unlock element. Extra options naming auto_unlock_next_chapter are sent
     * only when supportAutoBuyNextChapter is false and checked is true, which is the click path
     * with auto-buy-next ticked. The exposure path passes (true, false) and sends no options.
     */
    public final void trackAutoUnlockNext(boolean supportAutoBuyNextChapter, boolean checked) {
        String eventData = "";
        if (chapterInfo != null) {
            eventData = chapterInfo.getUnlockSensorsData();
        }

        AutoUnlockOptions options = null;

        if (!supportAutoBuyNextChapter && checked) {
            options = new AutoUnlockOptions.AutoUnlockOptionsBuilder().options;
            options.extraContent = "auto_unlock_next_chapter";
        }

        TrackingHelper.sendElementCallback(this, PayConstants.ElementInfo.Unlock.SINGLE_UNLOCK, eventData, supportAutoBuyNextChapter, options);
    }

    /**
     * Binds the speed description to the VIP preview panel. It tags unlockHintView with
     * UNLOCK_VIP_SPEED_KEY only when the description text is non-empty and clears the tag
     * otherwise, so a later buildPayFlags adds bit 8 only for the current answer.
     */
    public final void applySpeedDescription(ProtocolData.SpeedDescriptionInfo actionDescription) {
        vipPreviewPanel.bind(actionDescription);
        boolean hasSpeedAction = actionDescription != null && !StringUtils.isEmpty(actionDescription.description);

        if (unlockHintView != null) {
            unlockHintView.setTag(R.id.style_click_wrap_data, hasSpeedAction ? UNLOCK_VIP_SPEED_KEY : null);
        }
    }

    @Override
    public void expose() {
        if (panels != null) {
            for (BasePanel panel : panels) {
                if (panel instanceof Exposable) {
                    ((Exposable) panel).expose();
                }
            }
        }

        if (chapterInfo != null) {
            showPayDialogSimple(null, chapterInfo.getSensorsData(), 0, true);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (isInEditMode()) {
            return;
        }

        // 独家礼包
        exclusiveGiftView = findViewById(R.id.coupon_unlock);
        // A tap on the exclusive gift buys the chapter with buy type 0, so the buildPayFlags value
        // alone is sent.
        exclusiveGiftView.setOnClickListener(v -> {
            buyChapterNow();
        });

        // 资产信息
        balanceTitleView = findViewById(R.id.title_balance);
        dividerView = findViewById(R.id.divider_balance);

        vipPreviewPanel = new GradientBackgroundStub((ViewStub) findViewById(R.id.vip_preview), 0);
        fullBuyPanel = new NightBackgroundHolderB((ViewStub) findViewById(R.id.full_buy), 0);

        // Batch unlock panel. Single and batch clicks report tracking before acting: a single
        // click buys with type 64, and a batch click opens the chosen option in the text viewer.
        unlockPanel = new BatchChapterPayHolder((ViewStub) findViewById(R.id.panel_unlock_stub), new BatchChapterPayHolder.BatchPayListener() {
            @Override
            public void onRequestRefresh() {
                refreshBalance();
            }

            @Override
            public void onSingleUnlockExpose() {
                trackAutoUnlockNext(true, false);
            }

            @Override
            public void onSingleUnlockClick(View clickView, boolean isAutoBuyNext) {
                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                showPayDialogSimple(null, sensorsData, 0, false);
                trackAutoUnlockNext(false, isAutoBuyNext);
                buyChapter(64, isAutoBuyNext);
            }

            @Override
            public void onBatchUnlockClick(MulityWMLInfo wmlInfo) {
                trackUnlock(wmlInfo, false);

                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                showPayDialogSimple(wmlInfo.eleSensorsData, sensorsData, 0, false);
                Analytics.getInstance().logEvent("UnlockChapters");
                openWmlInfo(wmlInfo);
            }

            @Override
            public void onBatchUnlockExpose(MulityWMLInfo wmlInfo) {
                trackUnlock(wmlInfo, true);
            }

            @Override
            public void onWatchAds() {
                watchAds();
            }
        });

        payPanel = new PayAmountNotEnoughHolder((ViewStub) findViewById(R.id.panel_pay_stub), new PayAmountNotEnoughHolder.PayActionListener() {
            @Override
            public void refreshHost(boolean isHalfShop) {
                notifyHostRefresh(isHalfShop);
            }

            @Override
            public void onRequestRefresh() {
                refreshHost(false);
            }

            @Override
            public void executeNdAction(String ndAction) {
                // The plain recharge listener is registered before the action runs, so a payment
                // the action leads to rebuys the chapter without auto-unlock.
                registerRecharge();
                handleNdAction(ndAction);

                Analytics.getInstance().logEvent("ClickNewRechargeItem");
            }

            @Override
            public String getRechargeAction() {
                // The book id is added only when it is known. For example, bookId 123 gives
                // ndaction:rechargecoin(pickchannel=1&bookid=123).
                return chapterInfo == null || TextUtils.isEmpty(chapterInfo.bookId) ? "ndaction:rechargecoin(pickchannel=1)" : "ndaction:rechargecoin(pickchannel=1&bookid=" + chapterInfo.bookId + ")";
            }
        });

        // Ad panel used on the recharge path. Its refresh requests go to the host, and its watch
        // requests go to watchAds.
        watchAdsPanel = new WatchAdsPanel((ViewStub) findViewById(R.id.panel_watch_ads_stub), new AdsPanelHolder.AdsPanelListener() {

            @Override
            public void onRequestRefresh() {
                notifyHostRefresh(false);
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onWatchAds() {
                watchAds();
            }
        });

        // Ad point panel used on the unlock path, built with no listener.
        watchAdPointPanel = new AdHolder((ViewStub) findViewById(R.id.watch_ad_point), null);

        // Coin pack shop panel. Each item click reports the element first, using the offer's
        // remaining active time when it has active data and 0 otherwise.
        coinPackPanel = new CoinPackPanel((ViewStub) findViewById(R.id.panel_coin_pack_stub), new NewShopPayViewHolder.PayActionListener() {
            @Override
            public void onCardClick(View clickView, CardInfo cardInfo, ThirdPayInfo payInfo, String ndAction) {
                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                showPayDialogSimple(cardInfo.eleSensorsData, sensorsData, cardInfo.activeData == null ? 0 : cardInfo.activeData.actLeftTime, false);
                Analytics.getInstance().logEvent("ClickNewRechargeItem");

                Activity activity = ActivityUtils.fromView(clickView);
                // Card payments are handed to SubsInterfereHelper; this handler registers no
                // pay-result listener of its own.
                SubsInterfereHelper.INSTANCE.payCard(activity, cardInfo, payInfo, ndAction, PayConstants.PAY_SOURCE);
            }

            @Override
            public void onSvipClick(View clickView, StoreSvipDto svipDto, ThirdPayInfo payInfo, String ndAction, int actions) {
                if (clickView == null) {
                    return;
                }

                // Held weakly so the pending payment does not keep this view. On success, a view
                // that ViewUtils reports as invalid is skipped; otherwise the chapter is bought
                // without auto-unlock.
                WeakReference<PayInfoView> reference = new WeakReference<PayInfoView>(PayInfoView.this);
                SensorsReporter.buySvip(clickView, chapterInfo, svipDto, payInfo, ndAction, actions, new PayNotifier.PayListener() {
                    @Override
                    public void onLaunchPay() {

                    }

                    @Override
                    public void onPaySuccess(PayNotifier.PayResult payResult) {
                        PayInfoView payInfoView = reference.get();
                        if (ViewUtils.isInvalid(payInfoView)) {
                            return;
                        }

                        payInfoView.showBuyDialogInternal(false);
                    }
                });
            }

            @Override
            public void onPanelClick(View clickView) {

            }

            @Override
            public void onChargeItemClick(View clickView, ChargeItem_3707 chargeItem, ThirdPayInfo payInfo, String ndAction) {
                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                showPayDialogSimple(chargeItem.eleSensorsData, sensorsData, chargeItem.activeData == null ? 0 : chargeItem.activeData.actLeftTime, false);
                Analytics.getInstance().logEvent("ClickNewRechargeItem");

                // With a pay parameter, the item is paid at once and a success triggers an
                // auto-unlock buy. Without one, an nd action is built and routed through
                // handleNdAction, whose listener buys without auto-unlock; an http action also
                // gets the auto-unlock listener there.
                if (payInfo != null && !StringUtils.isEmpty(payInfo.payParam)) {
                    listenRecharge(true);
                    PayHelper.payItemWithLogin(ActivityUtils.fromView(clickView), chargeItem, payInfo, ndAction, PayConstants.PAY_SOURCE);
                } else {
                    registerRecharge();
                    ndAction = PayHelper.buildItemPayAction(chargeItem, ndAction, PayConstants.PAY_SOURCE);
                    handleNdAction(ndAction);
                }
            }

            @Override
            public void onFreeBearClick(View clickView, CardFreeBearLimit freeBear, int cardType) {
            }

            @Override
            public void onElementExpose(View clickView, String sensorsData, int resourceType, String url) {
                // When no host is bound, the exposure is sent with a null chapter.
                TrackingHelper.sendVisibleExposure(clickView, host == null ? null : host.getChapter(), resourceType, sensorsData, url, true);
            }

            @Override
            public void onRequestRefresh() {
                refreshHost(false);
            }

            @Override
            public void onSubscribeBannerClick(View clickView, SubscribeModuleBanner subscribe, int payType) {

            }

            @Override
            public void onPaySuccess(PayNotifier.PayResult payResult) {

            }

            @Override
            public void onLaunchPay() {

            }

            @Override
            public void onBonusClick(View clickView, ChargeBonus chargeBonus, ThirdPayInfo payInfo, String unit) {
                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                showPayDialogSimple(chargeBonus.eleSensorsData, sensorsData, 0, false);
                Analytics.getInstance().logEvent("ClickNewRechargeItem");

                if (payInfo != null && !StringUtils.isEmpty(payInfo.payParam)) {
                    listenRecharge(true);
                    PayHelper.payBonusWithLogin(ActivityUtils.fromView(clickView), chargeBonus, payInfo, unit, PayConstants.PAY_SOURCE);
                } else {
                    registerRecharge();
                    String ndAction = PayHelper.buildBonusPayAction(chargeBonus, unit, PayConstants.PAY_SOURCE);
                    handleNdAction(ndAction);
                }
            }

            @Override
            public void refreshHost(boolean isHalfShop) {
                notifyHostRefresh(isHalfShop);
            }

            @Override
            public void onMoreClick(View clickView) {
                String sensorsData = "";
                if (chapterInfo != null) {
                    sensorsData = chapterInfo.getSensorsData();
                }

                // Reports the tap with the reserved field 更多, then opens the coin shop. The book
                // id and half-style extras are added only when a chapter is bound, and nothing
                // starts if no activity is found for the view.
                showPayDialog(null, sensorsData, 0, "更多", false);

                registerRecharge();

                Intent intent = new Intent(clickView.getContext(), CoinShopActivity.class);
                if (chapterInfo != null) {
                    intent.putExtra(CoinShopActivity.BOOK_ID_KEY, chapterInfo.bookId);
                    intent.putExtra(PayActivity.SHOP_STYLE_KEY, "half");
                }

                Activity activity = ActivityUtils.fromView(clickView);
                if (activity != null) {
                    activity.startActivity(intent);
                }
            }
        });

        coinPackPanel.applyDayMode(true);

        // Held weakly so the countdown callbacks do not keep this view. Both callbacks skip their
        // work once the view is gone or the countdown view is invalid.
        WeakReference<PayInfoView> reference = new WeakReference<>(this);

        coinPackPanel.setCountdownCallback(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onEnd(CustomCountDowView view) {
                ReadStatistics.onCountdownEnd();

                PayInfoView payInfoView = reference.get();
                if (payInfoView == null) {
                    return;
                }

                if (ViewUtils.isInvalid(view)) {
                    return;
                }

                // Hides the ended countdown, then replaces any pending refreshRunnable with one
                // delayed 1500 ms. Several countdowns ending close together therefore lead to a
                // single retry.
                view.setVisibility(GONE);
                // 1.5s 秒后开始请求
                ApplicationInit.mainHandler.removeCallbacks(payInfoView.refreshRunnable);
                ApplicationInit.mainHandler.postDelayed(payInfoView.refreshRunnable, 1500);
            }

            @Override
            public void onTick(CustomCountDowView view, long leftTime) {
                PayInfoView payInfoView = reference.get();
                if (payInfoView == null) {
                    return;
                }

                if (ViewUtils.isInvalid(view)) {
                    return;
                }

                // Every tick asks the host to refresh, passing false for the half-shop flag.
                payInfoView.notifyHostRefresh(false);
            }
        });

        // expose forwards exposure in this order, and bindHost walks the same array.
        panels = new ShopScreenHolderBase[]{coinPackPanel, payPanel, watchAdsPanel, unlockPanel, vipPreviewPanel, fullBuyPanel};
        msgUnlockView = findViewById(R.id.msg_unlock);
        coinsView = findViewById(R.id.coins);
        giftsView = findViewById(R.id.gifts);
        unlockHintView = findViewById(R.id.unlock_hint);

        refreshView = findViewById(R.id.refresh);
        // Manual refresh reloads with flag 1 and no chapter. It asks for a refresh only when the
        // last answer was an Action_20018_Response.
        refreshView.setOnClickListener(v -> {
            boolean needRefresh = data instanceof Action_20018_Response;
            ReadErrorHandler.reloadChapter(needRefresh, 1, null);
        });
    }

    /**
     * A tap on the ad offer of the pay answer: the watch dialog of the offer shows; a page to browse
     * shows its tip, then the page, and back from it the chapter's reward (HalfBrowserTaskAdapter).
     */
    private void watchAds() {
        // Takes the ad from whichever answer type is bound. Any other data yields null, and then
        // the tap does nothing.
        AdmobAdDto20018 ad = data instanceof Action_20018_Response ? ((Action_20018_Response) data).admobAdNew
                : data instanceof BuyResponse ? ((BuyResponse) data).admobAdNew : null;
        Activity host = ActivityUtils.fromView(this);
        if (ad != null && ad.isBrowseTask() && host instanceof FragmentActivity) {
            BrowseThirdPageTipDialog.show((FragmentActivity) host, new AdmobAdData(ad),
                    new HalfBrowserTaskAdapter((FragmentActivity) host) {
                        @Override
                        public void onFailure(FragmentActivity activity) {
                            ToastUtil.show(R.string.browse_task_unfinished);
                        }
                    });
            return;
        }
        // Ads that are not browse tasks open the watch dialog only when WatchAdDialogManager
        // allows it for this ad.
        if (ad != null && WatchAdDialogManager.INSTANCE.canShowWatchAd(ad)) {
            WatchAdDialogManager.INSTANCE.showDialog(ActivityUtils.fromView(this), UnlockPopInfo.fromDto(ad), true,
                    chapterInfo, null);
        }
    }

    /**
     * The result comes straight from coinPackPanel.dismissTopPanel.
     */
    public boolean isUnlockPanelShowing() {
        return coinPackPanel.dismissTopPanel();
    }

    private void buyChapterNow() {
        buyChapter(0, false);
    }

    @Override
    public void onRefresh() {
        ReadErrorHandler.reloadChapter(false, buildPayFlags(), null);
    }

    /**
     * Buys with a caller-chosen buy type OR'ed with buildPayFlags, without auto-unlock.
     */
    public final void buyChapterWith(int buyType) {
        buyChapter(buyType, false);
    }

    /**
     * Stores the host and makes it the state listener of each ShopScreenHolderBase panel. panels
     * is null before onFinishInflate, so this must be called after inflation.
     */
    public void bindHost(PayHost host) {
        this.host = host;

        for (BasePanel panel : panels) {
            if (panel instanceof ShopScreenHolderBase) {
                ((ShopScreenHolderBase) panel).setStateListener(host);
            }
        }
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        try {
            super.sendAccessibilityEventUnchecked(event);
        } catch (Throwable throwable) {
            throwable.getMessage();
        }
    }

    @MainThread
    public void setColor() {
        Context context = getContext();
        boolean isDayMode = SettingManager.getInstance().isDayMode();
        int color = SettingManager.getInstance().getTextColor();

        ViewCompat.setBackground(exclusiveGiftView, DrawableUtils.createRoundRect(context, 0, Color.parseColor(isDayMode ? "#f8e4ce" : "#4df8e4ce"), DimenUtils.dp2px(1.0f), ViewUtils.dp2px(ApplicationInit.appContext, 28.0f)));
        exclusiveGiftView.setTextColor(Color.parseColor(isDayMode ? "#d98f45" : "#a25b14"));

        BackgroundUtils.applyNightMode(this, !isDayMode);

        int tipColor = Color.parseColor(isDayMode ? "#333333" : "#99ffffff");
        int textColor = tipColor;

        // The NEW_USER_DISPENSE_KEY tag that bindData sets for the new-user answer turns the
        // message translucent red. Otherwise the message uses the tip color: #333333 by day, or
        // 60% white at night.
        if (msgUnlockView.getTag(R.id.style_click_wrap_data) != null && NEW_USER_DISPENSE_KEY.equalsIgnoreCase(msgUnlockView.getTag(R.id.style_click_wrap_data).toString())) {
            textColor = Color.parseColor("#88ff0000");
        }

        msgUnlockView.setTextColor(textColor);

        // Secondary items use the text color at 0.6 alpha. The hint's left and right icons come
        // from DrawableCache tinted with that color.
        int tintColor = ColorUtils.withAlpha(color, 0.6f);
        unlockHintView.setTextColor(tintColor);
        unlockHintView.setCompoundDrawablesWithIntrinsicBounds(
                DrawableCache.getCachedDrawable(unlockHintView, tintColor, R.drawable.unlock_hint_left),
                null,
                DrawableCache.getCachedDrawable(unlockHintView, tintColor, R.drawable.unlock_hint_right),
                null);
        refreshView.setImageDrawable(DrawableCache.getCachedDrawable(refreshView, ColorUtils.withAlpha(color, 0.6f), R.drawable.icon_refresh_pay_2));

        balanceTitleView.setTextColor(ColorUtils.withAlpha(color, 0.6f));
        dividerView.setBackgroundColor(ColorUtils.withAlpha(color, 0.6f));
        coinsView.setTextColor(color);
        giftsView.setTextColor(color);

        // The message and original coins come from whichever answer type is bound. With no data
        // both stay empty, and the message view is hidden.
        String msg = "";
        String originalCoins = "";
        if (data != null) {
            if (data instanceof Action_20018_Response) {
                msg = ((Action_20018_Response) data).message;
                originalCoins = ((Action_20018_Response) data).originalCoins;
            } else {
                msg = ((BuyResponse) data).message;
                originalCoins = ((BuyResponse) data).originalCoins;
            }
        }

        boolean isHideMsg = StringUtils.isEmpty(msg);
        msgUnlockView.setVisibility(isHideMsg ? View.GONE : View.VISIBLE);
        if (!isHideMsg) {
            msgUnlockView.setText(decorateMessage(msg, originalCoins));
        }

        updateMessageState();
    }

    /**
     * Adds the original price after the first price match and styles it. When originalCoins is
     * non-empty and the message matches, a space plus the formatted coins is inserted right after
     * the match's end. A bold span in the main text color and a grey strike-through span are then
     * applied through ShapeUtils.applySpan with 0, with colors following day or night mode. If
     * originalCoins is empty or nothing matches, the message comes back unchanged.
     */
    public static CharSequence decorateMessage(CharSequence originMessage, String originalCoins) {
        boolean shouldFilterOriginCoin = !StringUtils.isEmpty(originalCoins);
        // 原价加粗
        boolean shouldOriginBold = false;
        if (shouldFilterOriginCoin) {
            Matcher matcher = ShapeUtils.matchPrice(originMessage);
            if (matcher.find()) {
                int end = matcher.end();
                StringBuilder newMessage = new StringBuilder(originMessage);
                newMessage.insert(end, " " + ShapeUtils.formatCoins(originalCoins));
                originMessage = newMessage.toString();
                shouldOriginBold = true;
            }
        }
        if (shouldOriginBold) {
            boolean isDayMode = SettingManager.getInstance().isDayMode();

            TextSpans.SpanStyle style = new TextSpans.SpanStyle(0);
            style.color = ResourceUtils.getColor(isDayMode ? R.color.uniform_text_new : R.color.text_main_night);
            style.typeface = Typeface.BOLD;

            originMessage = ShapeUtils.applySpan(originMessage, style, shouldFilterOriginCoin ? 0 : -1);
            if (shouldFilterOriginCoin) {
                style = new TextSpans.SpanStyle(0);
                style.color = isDayMode ? Color.parseColor("#99333333") : Color.parseColor("#99757575");
                style.strikeThrough = true;
                originMessage = ShapeUtils.applySpan(originMessage, style, 0);
            }
        }
        return originMessage;
    }

    private void updateMessageState() {
        if (msgUnlockView == null) {
            return;
        }

        if (null != data) {
            if (data instanceof Action_20018_Response) {
                Action_20018_Response response = (Action_20018_Response) data;
            } else {
                BuyResponse response = (BuyResponse) data;
            }
        }
    }

    /**
     * Calls a cleanup step on each panel that exists, in this order: coin pack, pay, watch-ads
     * (given the parent), then unlock. Each panel is null-checked, so this may run before
     * onFinishInflate.
     */
    public void release(ViewGroup parent) {
        if (null != coinPackPanel) {
            coinPackPanel.onExposeStart();
        }

        if (null != payPanel) {
            payPanel.refreshPayment();
        }

        if (watchAdsPanel != null) {
            watchAdsPanel.releaseAds(parent);
        }

        if (unlockPanel != null) {
            unlockPanel.clearAds();
        }
    }

    /**
     * Binds a new pay answer. Both answer types fill the same locals. When the unlock text is
     * non-empty (enough coins, or a BuyResponse with resultState 10015), unlockPanel gets the
     * shared model and watchAdPointPanel gets the ad, while payPanel and coinPackPanel get null.
     * With empty text the reverse holds: amountNotEnough feeds payPanel and coinPackPanel, and
     * watchAdsPanel gets the ad. setColor runs last, so colors and message match the new data.
     */
    public void bindData(BaseNdData data, long responseTime, BookChapterInfo chapterInfo) {
        this.data = data;
        this.chapterInfo = chapterInfo;
        // Cleared first so that only a BuyResponse with resultState 10015 leaves the new-user tag
        // for setColor.
        msgUnlockView.setTag(R.id.style_click_wrap_data, null);

        String unlockText;
        List<MulityWMLInfo> wmlInfoList;
        boolean hasSpeedDescription;
        ProtocolData.WholeBookBuy wholeBookBuyInfo;
        int money;
        int giftMoney;
        boolean showAutoBuyNext;
        String separator;
        ProtocolData.ChapterExclusivelyGiftResponse exclusivelyGiftResponse;
        AdmobAdDto20018 admobAdNew;
        ProtocolData.VipDto vipItem;
        DiscountCardInfoDto discountCardInfo;
        Response_20002_AmountNotEnough amountNotEnough;

        if (data instanceof Action_20018_Response) {
            Action_20018_Response response = (Action_20018_Response) data;
            if (response.isMoneyEnough) {
                unlockText = ResourceUtils.getString(R.string.unlock_now);
                amountNotEnough = null;
            } else {
                amountNotEnough = response.forAmountNotEnough;
                unlockText = "";
            }

            wmlInfoList = response.pandaMulityWMLInfoList;
            hasSpeedDescription = !StringUtils.isEmpty(response.speedDescription);
            applySpeedDescription(response.speedDescriptionNew);
            wholeBookBuyInfo = response.wholeBookBuyInfo;
            money = response.money;
            giftMoney = response.giftMoney;
            showAutoBuyNext = response.isShowAutoBuyNext == 1;
            // The separator comes from forAmountNotEnough whenever it is present, even when coins
            // suffice.
            separator = response.forAmountNotEnough == null ? "" : response.forAmountNotEnough.separator;
            exclusivelyGiftResponse = response.exclusivelyGiftResponse;
            admobAdNew = response.admobAdNew;
            // The VIP item is offered only when coins suffice.
            vipItem = response.isMoneyEnough ? response.vipItem : null;
            discountCardInfo = response.discountCardInfo;
        } else {
            BuyResponse response = (BuyResponse) data;
            admobAdNew = response.admobAdNew;
            if (response.resultState == 10015) {
                msgUnlockView.setTag(R.id.style_click_wrap_data, NEW_USER_DISPENSE_KEY);
                unlockText = ResourceUtils.getString(R.string.btn_yes_download_continue);
                amountNotEnough = null;
            } else {
                amountNotEnough = response.forAmountNotEnough;
                unlockText = "";
            }

            hasSpeedDescription = !StringUtils.isEmpty(response.speedDescription);
            separator = response.forAmountNotEnough == null ? "" : response.forAmountNotEnough.separator;
            applySpeedDescription(response.speedDescriptionNew);
            money = response.money;
            giftMoney = response.giftMoney;
            wmlInfoList = response.pandaMulityWMLInfoList;
            wholeBookBuyInfo = response.wholeBookBuyInfo;
            discountCardInfo = response.discountCardInfo;
            showAutoBuyNext = response.isShowAutoBuyNext == 1;
            vipItem = null;
            exclusivelyGiftResponse = null;
        }

        fullBuyPanel.bind(wholeBookBuyInfo);

        boolean noUnlockText = StringUtils.isEmpty(unlockText);
        // The ad goes to exactly one of the two ad panels: the point panel on the unlock path, or
        // the watch-ads panel on the recharge path.
        watchAdPointPanel.bind(!noUnlockText ? admobAdNew : null);
        watchAdsPanel.bind(noUnlockText ? admobAdNew : null);

        // The gift view shows only when the answer turns the exclusive gift on. Its text is
        // formatted through TextSpans with a style whose typeface is 0.
        boolean useExclusiveGift = exclusivelyGiftResponse != null && exclusivelyGiftResponse.useExclusivelyGift;
        exclusiveGiftView.setVisibility(useExclusiveGift ? View.VISIBLE : View.GONE);
        if (useExclusiveGift) {
            String giftText = exclusivelyGiftResponse == null ? "" : exclusivelyGiftResponse.exclusivelyGiftStr;
            TextSpans.SpanStyle style = new TextSpans.SpanStyle(0);
            style.typeface = 0;
            exclusiveGiftView.setText(TextSpans.format(giftText, style));
        }

        // The coin and gift balances are shown as plain decimal numbers.
        coinsView.setText(String.valueOf(money));
        giftsView.setText(String.valueOf(giftMoney));

        // The hint line shows the separator text and is hidden when the separator is empty.
        boolean noSeparator = StringUtils.isEmpty(separator);
        unlockHintView.setVisibility(!noSeparator ? View.VISIBLE : View.GONE);
        if (!noSeparator) {
            unlockHintView.setText(separator);
        }

        // 章节变化时需要重新刷新
        int chapterIndexMark = Prefs.get().getInt(PAY_CHAPTER_INDEX_KEY, 0);
        // For example, with lastChapterIndex 4 and currentChapterIndex 5, needRefresh is set, and
        // the last values then become 5 and the stored mark. A second bind with the same values
        // changes nothing, and needRefresh is never cleared here.
        int chapterIndex = currentChapterIndex;
        boolean chapterChanged = chapterIndex != lastChapterIndex;
        if (chapterIndexMark != lastChapterIndexMark || chapterChanged) {
            needRefresh = true;
        }
        lastChapterIndex = chapterIndex;
        lastChapterIndexMark = chapterIndexMark;

        BatchChapterPayHolder.BatchPayModel payModel;
        if (!noUnlockText) {
            payModel = unlockPanelInfo;
            payModel.hasSpeedDescription = hasSpeedDescription;
            payModel.itemList = wmlInfoList;
            payModel.title = unlockText;
            payModel.vipDto = vipItem;
            payModel.hasWholeBookBuy = wholeBookBuyInfo != null;
            payModel.adDto = admobAdNew;
            // The auto-buy-next option is visible only when the answer's isShowAutoBuyNext is 1.
            payModel.visible = showAutoBuyNext;
            payModel.discountCard = discountCardInfo;
        } else {
            payModel = null;
        }

        unlockPanel.bind(payModel);
        payPanel.bind(amountNotEnough);
        coinPackPanel.bind(amountNotEnough != null ? amountNotEnough.newShopScreen : null);

        setColor();
    }

    private void refreshBalance() {
        notifyHostRefresh(false);
    }

    /**
     * Passes the refresh to the host with the half-shop flag. With no host bound it does nothing.
     */
    private void notifyHostRefresh(boolean isHalfShop) {
        if (host != null) {
            host.notifyCallback(isHalfShop);
        }
    }

    /**
     * Reports a pay element event rather than showing anything. The page id is the unlock page
     * when chapterInfo says coins suffice and the recharge page otherwise. Nothing is sent when no
     * chapter is bound.
     */
    private void showPayDialog(String eleSensorsData, String sensorsData, int pictureAdActive, String reservedTrackField, boolean autoBuy) {
        if (chapterInfo == null) {
            return;
        }

        String type = chapterInfo.isMoneyEnough() ? PayConstants.UNLOCK_PAGE.pageId : PayConstants.RECHARGE_PAGE.pageId;
        SensorsReporter.reportElement(this, chapterInfo, type, eleSensorsData, sensorsData, pictureAdActive, reservedTrackField, autoBuy);
    }

    private void showPayDialogSimple(String eleSensorsData, String sensorsData, int pictureAdActive, boolean autoBuy) {
        showPayDialog(eleSensorsData, sensorsData, pictureAdActive, null, autoBuy);
    }

    /**
     * Registers the pay listener without auto-unlock.
     */
    private void registerRecharge() {
        listenRecharge(false);
    }

    /**
     * Registers a pay-result listener with PayManager for this view's activity. On success it buys
     * the chapter through showBuyDialogInternal, passing the given auto-unlock flag.
     */
    private void listenRecharge(boolean autoUnlock) {
        if (AppConfig.getInstance().isDebug()) {
            ErrorLogger.d("==================设置充值监听======");
        }

        PayManager.observePayResult(ActivityUtils.fromView(this), new PayNotifier.PayListener() {
            @Override
            public void onLaunchPay() {

            }

            @Override
            public void onPaySuccess(PayNotifier.PayResult payResult) {
                showBuyDialogInternal(autoUnlock);
            }
        });
    }

    /**
     * Opens the batch option only inside a TextViewerActivity, passing the current chapter. In
     * other activities the click does nothing beyond the tracking already sent.
     */
    public final void openWmlInfo(MulityWMLInfo wmlInfo) {
        BookChapterInfo chapterInfo = this.chapterInfo;

        Activity activity = ActivityUtils.fromView(this);
        if (activity instanceof TextViewerActivity) {
            TextViewerActivity viewerActivity = (TextViewerActivity) activity;
            viewerActivity.showWmlInfo(wmlInfo, chapterInfo);
        }
    }

    /**
     * Runs after a successful payment. If the whole-book panel is showing, it sends a pay event
     * for position 1, marked selected, and stops there. Otherwise it turns off the unlock hint
     * when its check is selected. Then, in a ViewerActivity, it reloads the chapter with
     * buildPayFlags OR 0x10, or 0x30 for auto-buy; default flags 2 give 18 or 50.
     */
    public final void showBuyDialogInternal(boolean isAutoBuy) {
        if (fullBuyPanel != null && fullBuyPanel.isShowing()) {
            ChapterTextInfo chapterTextInfo = new ChapterTextInfo(0);
            chapterTextInfo.position = 1;
            chapterTextInfo.selected = true;
            ReaderPayEvents.sendPayEvent(getContext(), chapterTextInfo);
            return;
        }

        if (unlockPanel.isCheckHintSelected()) {
            DimenUtils.setUnlockHintEnabled(false);
        }

        Activity activity = ActivityUtils.fromContext(getContext());
        if (activity != null && activity instanceof ViewerActivity) {
            int buyFlags = buildPayFlags();
            buyFlags |= isAutoBuy ? 0x30 : 0x10;

            ReadErrorHandler.reloadChapter(false, buyFlags, chapterInfo);
        }
    }

    /**
     * Detaches ads from the watch-ads and unlock panels that exist; the other panels are left
     * untouched.
     */
    public void pausePanels() {
        if (null != watchAdsPanel) {
            watchAdsPanel.detachAds();
        }

        if (unlockPanel != null) {
            unlockPanel.detachAds();
        }
    }
}
