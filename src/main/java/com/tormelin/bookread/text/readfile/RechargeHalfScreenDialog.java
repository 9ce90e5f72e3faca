/*
 * Shows a half-screen recharge dialog over a reading screen, loading coin packs, balance and
 * prompt text from request 200182 and reloading them when the host activity resumes or a pack
 * countdown ends. Pack clicks are reported to analytics and then paid either directly or through a
 * routed action. The dialog listens to the application's activity lifecycle and to PayNotifier: a
 * successful payment sets payPending, and the next resume of the host sends message 9089 to the
 * handler and closes the dialog. Dismissal unregisters both listeners and drops the activity
 * reference. Network and timer callbacks reach the dialog through weak references and do nothing
 * once it has been collected.
 */
package com.tormelin.bookread.text.readfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.ActivityUtils;
import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.bookread.text.ReadStatistics;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfTableLayout;
import com.tormelin.common.BackgroundUtils;
import com.tormelin.common.view.CountdownView;
import com.tormelin.extend.HttpHelper;
import com.tormelin.frame.activity.ActivityLifecycleAdapter;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.window.DialogWindow;
import com.tormelin.netprotocol.data.ActiveData;
import com.tormelin.netprotocol.data.CardFreeBearLimit;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.SubscribeModuleBanner;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_200182;
import com.tormelin.pay.SubsInterfereHelper;
import com.tormelin.pay.shop.CoinShopActivity;
import com.tormelin.recharge.RechargeManager;
import com.tormelin.setting.SettingManager;
import com.tormelin.widgets.CustomCountDowView;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.ralmetix.app.PayActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dimen.DimenUtils;
import drawable.DrawableUtils;
import callback.ActionCallback;
import recharge.PayHelper;
import navigation.ActionRouter;
import textutil.StringUtils;
import app.tracking.Analytics;
import app.tracking.PayConstants;
import sensors.SensorsReporter;
import app.tracking.TrackingHelper;
import ui.ActivityNavigator;
import ui.ViewUtils;

import java.lang.ref.WeakReference;

public class RechargeHalfScreenDialog extends DialogWindow<RechargeHalfScreenDialog.ViewHolder>
        implements View.OnClickListener, BaseSlotPage.Callback2, BookShelfTableLayout.ItemListener,
        NewShopPayViewHolder.PayActionListener, PayNotifier.PayListener, ActivityLifecycleAdapter {

    /**
     * Book and chapter sent with the 200182 request when sourceTag does not parse to action
     * parameters.
     */
    public final String bookId;
    @Nullable
    public final String chapterId;
    /**
     * Parsed by NdActionHandler.ActionParams; when parsing succeeds, its parameters replace the
     * book and chapter in the request.
     */
    public final String sourceTag;
    public String source;
    /**
     * Receives message 9089 when the host resumes after a successful payment; may be null.
     */
    public final ActionCallback handler;
    /**
     * Assigned at the end of the constructor, after the first request has already been sent; the
     * countdown handler posts and removes this same instance.
     */
    public final Runnable refreshRunnable;
    /**
     * Latest successful response (resultState 10000) that has been applied to the views.
     */
    public Response_200182 lastResponse;
    public Activity activity;
    public final RechargeManager rechargeAdapter;
    /**
     * True only after PayNotifier reports a result with a non-empty orderId; host pause clears it
     * and host resume reads it.
     */
    public boolean payPending = false;
    /**
     * Book and chapter passed with every analytics report from trackSensorsEvent.
     */
    public final BookChapterInfo readInfo;

    public RechargeHalfScreenDialog(Activity activity, String bookId, String chapterId, String source, String sourceTag, ActionCallback handler) {
        super(activity, null);
        this.rechargeAdapter = new RechargeManager(activity, RechargeManager.TYPE_DEFAULT);
        this.activity = activity;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.readInfo = new BookChapterInfo();
        readInfo.bookId = bookId;
        readInfo.setChapterId(chapterId);
        this.source = source;
        this.sourceTag = sourceTag;
        this.handler = handler;

        final ViewHolder holder = getViewHolder();
        // Read-mode theming is used only when the host is a text viewer or chapter screen.
        holder.applyTheme(activity instanceof TextViewerActivity || activity instanceof ROChapterActivity);

        // The countdown and refresh callbacks hold the dialog weakly so they cannot keep it alive.
        WeakReference<RechargeHalfScreenDialog> weakReference = new WeakReference<>(this);
        holder.closeButton.setOnClickListener(this);
        holder.emptyView.setOnClickListener(this);
        holder.balancePanel.setListener(this);
        holder.coinPackPanel.setActionListener(this);
        holder.coinPackPanel.setRechargeCallback(rechargeAdapter);
        holder.coinPackPanel.setCountdownCallback(new CountdownView.CountdownListener<CustomCountDowView>() {
            @Override
            public void onTick(CustomCountDowView customCountDownView, long l) {

            }

            // When a pack countdown ends, the timer view is hidden and a reload is scheduled one
            // second later; removing any pending refresh first means several countdowns ending
            // together cause a single reload.
            @Override
            public void onEnd(CustomCountDowView customCountDownView) {
                ReadStatistics.onCountdownEnd();
                RechargeHalfScreenDialog dialog = weakReference.get();
                if (dialog == null) {
                    return;
                }

                if (ViewUtils.isInvalid(customCountDownView)) {
                    return;
                }

                customCountDownView.setVisibility(View.GONE);
                ApplicationInit.mainHandler.removeCallbacks(RechargeHalfScreenDialog.getRefreshRunnable(dialog));
                ApplicationInit.mainHandler.postDelayed(dialog.refreshRunnable, 1000);
            }
        });
        // Registered here and removed in onDismiss; until then every activity's pause and resume
        // reaches this dialog, and only the host activity is acted on.
        this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        PayNotifier.addListener(this);

        requestShopInfo();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                RechargeHalfScreenDialog dialog = weakReference.get();
                if (dialog == null) {
                    return;
                }
                RechargeHalfScreenDialog.refreshData(dialog);
            }
        };
    }

    @Override
    public View createContentView(Context context) {
        return View.inflate(context, R.layout.layout_half_screen_recharge, null);
    }

    @Override
    public ViewHolder createViewHolder() {
        return new ViewHolder(0);
    }

    @Override
    public void refresh() {
        requestShopInfo();
    }

    /**
     * The dialog stays open until the close button, the empty area or a completed payment
     * dismisses it.
     */
    @Override
    public boolean canAutoDismiss() {
        return false;
    }

    /**
     * Static helpers let callbacks that hold only a weak reference reach the dialog's fields and
     * methods.
     */
    public static Runnable getRefreshRunnable(RechargeHalfScreenDialog dialog) {
        return dialog.refreshRunnable;
    }

    public static void refreshData(RechargeHalfScreenDialog reference) {
        reference.requestShopInfo();
    }

    /**
     * Builds the 200182 request, preferring parameters parsed from sourceTag over plain bookid and
     * chapterid, and applies the result only if the dialog is still alive and showing. Errors are
     * ignored, so the current views stay as they are.
     */
    private void requestShopInfo() {
        NetWriter writer = new NetWriter();
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(sourceTag, null);
        if (params != null) {
            writer.append(params.getParams());
        } else {
            writer.append("bookid", bookId);
            writer.append("chapterid", chapterId);
        }

        String url = writer.url(200182);
        WeakReference<RechargeHalfScreenDialog> dialog = new WeakReference<>(this);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_200182.class;
        builder.requestCode = 200182;
        builder.url = url;
        // The request may be answered from cache.
        builder.useCache = true;
        builder.callback = new ResponseCallback<Response_200182>(0) {
            @Override
            public void onError(int state, @Nullable Throwable error) {

            }

            @Override
            public void onPulled(@Nullable Response_200182 response) {
                RechargeHalfScreenDialog window = dialog.get();
                if (window == null) {
                    return;
                }

                if (!window.isShowing()) {
                    return;
                }

                // Responses whose resultState is not 10000 are dropped without touching the views.
                if (response == null || response.resultState != 10000) {
                    return;
                }
                RechargeHalfScreenDialog.onResponseLoaded(window, response);
            }
        };
        builder.request();
    }

    public static void onResponseLoaded(RechargeHalfScreenDialog dialog, Response_200182 response) {
        dialog.applyResponse(response);
    }

    /**
     * Fills the coin pack panel, balance panel, title and tip from the response, starts pack
     * exposure tracking, and reports a page view with position 0.
     */
    public final void applyResponse(Response_200182 response) {
        lastResponse = response;
        final ViewHolder holder = getViewHolder();
        holder.coinPackPanel.setData(response.newShopScreen);

        // Coins and gift money are shown as two separate balance values.
        BalancePanel.BalanceData balance = new BalancePanel.BalanceData(0);
        balance.coins = response.money;
        balance.gifts = response.giftMoney;
        holder.balancePanel.setData(balance);

        holder.titleView.setText(response.lockNeedCoins);
        holder.tipView.setText(response.balanceNotEnough);
        holder.coinPackPanel.onExposeStart();
        final WeakReference<ViewHolder> weakViewHolder = new WeakReference<>(holder);
        // Exposure is posted to run later, and the holder is held weakly, so a holder that has
        // been collected or has no panel is skipped.
        ActivityNavigator.post(activity, new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = weakViewHolder.get();
                if (holder != null && holder.coinPackPanel != null) {
                    holder.coinPackPanel.expose();
                }
            }
        });
        trackSensorsEvent(holder.rootView, null, response.sensorsData, 0, null, true);
    }

    @Override
    public void onPaySuccess(PayNotifier.PayResult payResult) {
        // A null result or an empty orderId clears the flag, so only a payment with an order id
        // closes the dialog on the next resume.
        payPending = payResult != null && !StringUtils.isEmpty(payResult.orderId);
    }

    @Override
    public void onLaunchPay() {

    }

    /**
     * Opens the full coin shop for this book and marks it as coming from the half screen.
     */
    @Override
    public void onOpenCoinShop(View view) {
        final Intent intent = new Intent(activity, CoinShopActivity.class);
        intent.putExtra(CoinShopActivity.BOOK_ID_KEY, bookId);
        intent.putExtra(PayActivity.EXTRA_SOURCE, "half");
        activity.startActivity(intent);
    }

    /**
     * Exposure is reported against a fresh record holding this dialog's book and chapter, tagged
     * with the half-screen page code.
     */
    @Override
    public void onRowExposed(View bookShelfTableLayout, String curPageVisibleStr, int curRow, String s2) {
        BookChapterInfo chapterInfo = new BookChapterInfo();
        chapterInfo.bookId = bookId;
        chapterInfo.setChapterId(chapterId);
        TrackingHelper.sendVisibleExposure(bookShelfTableLayout, chapterInfo, curRow, curPageVisibleStr, PayConstants.HALF_SCREEN.code, true);
    }

    @Override
    public void onSubscribeBannerClick(View bookShelfTableLayout, SubscribeModuleBanner serverBookInfo, int pos) {

    }

    @Override
    public void onCollectChanged(boolean isCollect) {

    }

    @Override
    public void onFreeLimitCardClick(View bookShelfTableLayout, CardFreeBearLimit serverBookInfo, int pos) {

    }

    @Override
    public void onPanelClick(View bookShelfTableLayout) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * The report's position argument carries the card's remaining activity time, or 0 when the
     * card has no activity data; payment then goes through SubsInterfereHelper with the
     * half-screen origin.
     */
    @Override
    public void onCardClick(View v, CardInfo info, ThirdPayInfo payInfo, String payPrompt) {
        ActiveData activeData = info.activeData;
        trackSensorsEvent(v, info.eleSensorsData, info.sensorsData, activeData == null ? 0 : activeData.actLeftTime, null, false);
        Analytics.getInstance().logEvent("ClickNewRechargeItem");
        SubsInterfereHelper.INSTANCE.payCardWithOrigin(activity, info, payInfo, payPrompt, PayConstants.HALF_SCREEN);
    }

    /**
     * Without payInfo or with an empty payParam, a pay action is built and dispatched through
     * ActionRouter from the clicked view; otherwise the bonus is paid directly, with login, from
     * the view's activity.
     */
    @Override
    public void onChargeBonusClick(View v, ChargeBonus extendChargeItem, ThirdPayInfo payInfo, String payPrompt) {
        trackSensorsEvent(v, extendChargeItem.eleSensorsData, extendChargeItem.sensorsData, 0, null, false);
        Analytics.getInstance().logEvent("ClickNewRechargeItem");
        if (payInfo == null || StringUtils.isEmpty(payInfo.payParam)) {
            ActionRouter.dispatch(v, PayHelper.buildBonusPayAction(extendChargeItem, payPrompt, PayConstants.HALF_SCREEN), null);
        } else {
            PayHelper.payBonusWithLogin(ActivityUtils.getActivity(v), extendChargeItem, payInfo, payPrompt, PayConstants.HALF_SCREEN);
        }
    }

    /**
     * Clicks with a null view or item are ignored; for SVIP items the row index is reported as the
     * position.
     */
    @Override
    public void onSvipClick(View v, StoreSvipDto extendChargeItem, ThirdPayInfo payInfo, String payPrompt, int row) {
        if (v == null) {
            return;
        }
        if (extendChargeItem == null) {
            return;
        }
        trackSensorsEvent(v, extendChargeItem.eleSensorsData, extendChargeItem.sensorsData, row, null, false);
        Analytics.getInstance().logEvent("ClickNewRechargeItem");
        PayHelper.paySvip(ActivityUtils.getActivity(v), extendChargeItem, payInfo, payPrompt, PayConstants.HALF_SCREEN);

    }

    /**
     * Same two payment paths as charge bonuses, and the position reported is the item's remaining
     * activity time, or 0.
     */
    @Override
    public void onChargeItemClick(View v, ChargeItem_3707 chargeItem, ThirdPayInfo payInfo, String payPrompt) {
        ActiveData activeData = chargeItem.activeData;
        trackSensorsEvent(v, chargeItem.eleSensorsData, chargeItem.sensorsData, activeData == null ? 0 : activeData.actLeftTime, null, false);
        Analytics.getInstance().logEvent("ClickNewRechargeItem");
        if (payInfo == null || StringUtils.isEmpty(payInfo.payParam)) {
            ActionRouter.dispatch(v, PayHelper.buildItemPayAction(chargeItem, payPrompt, PayConstants.HALF_SCREEN), null);
        } else {
            PayHelper.payItemWithLogin(ActivityUtils.getActivity(v), chargeItem, payInfo, payPrompt, PayConstants.HALF_SCREEN);
        }
    }

    /**
     * Clearing on pause means only a success reported while the host is paused, for example behind
     * the payment screen, survives to the next resume.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (this.activity == activity) {
            payPending = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (this.activity == activity) {
            // Returning from a started payment: notify the caller and close, otherwise reload the offers
            if (payPending) {
                if (handler != null) {
                    handler.sendEmptyMessage(9089);
                }
                dismiss();
            } else {
                requestShopInfo();
            }
        }
    }

    /**
     * Undoes the constructor's registrations; activity is null afterwards, so later lifecycle
     * events never match the host.
     */
    @Override
    public void onDismiss() {
        PayNotifier.removeListener(this);
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
        activity = null;
    }

    /**
     * The close button and the empty area both dismiss the dialog, and every click is still passed
     * to analytics.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        final int viewId = view.getId();

        if (viewId == R.id.close || viewId == R.id.empty) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Sends an analytics event with this dialog's book and chapter and the half-screen page code;
     * pageView marks a page view rather than an element click.
     */
    public final void trackSensorsEvent(View view, String eleSensorsData, String pageSensorsData, int position, @Nullable String module, boolean pageView) {
        SensorsReporter.report(view, readInfo, PayConstants.HALF_SCREEN.code, eleSensorsData, pageSensorsData, position, module, pageView);
    }

    /**
     * Same as trackSensorsEvent, with no module.
     */
    public final void trackSensorsEventSimple(View view, String eleSensorsData, String pageSensorsData, int position, boolean pageView) {
        trackSensorsEvent(view, eleSensorsData, pageSensorsData, position, null, pageView);
    }

    /**
     * Holds the dialog's views; bind must run before applyTheme can style anything, because
     * applyTheme returns at once while rootView is null.
     */
    public static class ViewHolder implements DialogWindow.ViewBinder {
        public View background;
        public View closeButton;
        public View emptyView;
        public TextView titleView;
        public TextView tipView;
        public BalancePanel balancePanel;
        public CoinPackPanel coinPackPanel;
        public View rootView;

        public ViewHolder() {
        }

        /**
         * The flags argument is not used.
         */
        public ViewHolder(int flags) {
        }

        public static View rootOf(ViewHolder holder) {
            return holder.rootView;
        }

        /**
         * Day mode uses a pink-to-white gradient from top to bottom; otherwise both stops are
         * #252525, giving a flat dark fill. Corners are 23 dp at the top and square at the bottom,
         * and the same day or night choice is passed on to both panels.
         */
        public void applyTheme(boolean isReadMode) {
            if (rootView == null) {
                return;
            }
            Context context = rootView.getContext();
            boolean dayMode = SettingManager.getInstance().isDayMode(isReadMode);
            int darkColor = Color.parseColor("#252525");
            GradientDrawable backgroundDrawable = DrawableUtils.createGradient(
                    context,
                    dayMode ? new int[]{Color.parseColor("#ffecfa"), Color.WHITE}
                            : new int[]{darkColor, darkColor},
                    GradientDrawable.Orientation.TOP_BOTTOM
            );
            float radius = DimenUtils.dpToPx(23.0f);
            // In GradientDrawable's eight-value order, the first four values set the top-left and
            // top-right corners, and the last four zeros leave the bottom corners square.
            backgroundDrawable.setCornerRadii(
                    DrawableUtils.buildRadii(radius, radius, radius, radius, 0, 0, 0, 0)
            );
            background.setBackground(backgroundDrawable);
            BackgroundUtils.applyDayMode(rootView, dayMode);
            coinPackPanel.applyDayMode(isReadMode);
            balancePanel.applyDayMode(isReadMode);
        }

        @Override
        public void bind(View root) {
            this.rootView = root;
            root.getContext();
            titleView = (TextView) root.findViewById(R.id.title);
            emptyView = root.findViewById(R.id.empty);
            tipView = (TextView) root.findViewById(R.id.tip);
            background = root.findViewById(R.id.bg);
            closeButton = root.findViewById(R.id.close);
            // Both panels are built around ViewStubs from the layout, so each panel handles its
            // own inflation.
            coinPackPanel = new CoinPackPanel((ViewStub) root.findViewById(R.id.panel_coin_pack), null);
            balancePanel = new BalancePanel((ViewStub) root.findViewById(R.id.balance), null);
        }
    }
}
