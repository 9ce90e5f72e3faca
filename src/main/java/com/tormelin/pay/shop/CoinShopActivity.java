/*
 * Coin shop page that loads pay page data through a presenter and shows it in a pay panel plus a
 * service banner. onCreate starts the data request and then inflates the layout asynchronously, so
 * data may arrive before or after the content exists. onPageLoaded therefore either refreshes at
 * once or parks the refresh in pendingTask, which onContentCreate runs once the views are built.
 * Pay actions first register a pay-result observer, and a successful payment triggers a non-first
 * reload of the page data. Callbacks that outlive the page hold it weakly and do nothing once it
 * is finished.
 */
package com.tormelin.pay.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.R;
import com.tormelin.VoucherActivity;
import com.tormelin.databinding.ActivityCoinShopBinding;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.netprotocol.data.CardInfo;
import com.tormelin.netprotocol.data.ChargeBonus;
import com.tormelin.netprotocol.data.ChargeItem_3707;
import com.tormelin.netprotocol.data.StoreSvipDto;
import com.tormelin.netprotocol.data.ThirdPayInfo;
import com.tormelin.pay.AbsPay2Activity;
import com.tormelin.pay.PayHelper;
import com.tormelin.pay.PayService;
import com.ralmetix.app.PayActivity;

import java.lang.ref.WeakReference;

import pagetrack.PageIdTrack;

import app.startup.ReportHelper;

import recharge.PayPageData;

import app.tracking.PayConstants;

import uikit.ActivityNavigator;
import uikit.ActivityUtils;

@PageIdTrack(pageId = "100021")
public class CoinShopActivity extends AbsPay2Activity<PayCallbacks.PayOrderListener> implements PayCallbacks.PayPageListener, PayStoreView.PayActionListener, CoinShopPayPanel.CoinShopCallback {

    /**
     * The first of three intent keys that getBookId tries in turn.
     */
    public static String BOOK_ID_KEY = "book_id";
    /**
     * Request code that onRefresh passes when it opens VoucherActivity.
     */
    public static int VOUCHER_REQUEST_CODE = 101;

    /**
     * Refresh that arrived before binding existed. onContentCreate runs it once and clears it, and
     * onDestroy drops it.
     */
    public Runnable pendingTask;
    /**
     * Created in onContentCreate. It gets the first chance at key events and sees every touch
     * event.
     */
    public PayService bannerView;

    /**
     * The first refreshShop call sets up the banner with service data. Later calls instead release
     * it if it is showing.
     */
    public boolean hasRefreshed = false;

    public ActivityCoinShopBinding binding;

    public PayPageData shopData = new PayPageData();
    public CoinShopPayPanel shopView;
    public DelayedTask exposeTask;
    public DelayedTask reloadTask;

    @Override
    public void bindPriceText(TextView priceTextView) {
        super.bindPriceText(priceTextView);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A key event consumed by the banner is not passed on to the activity.
        if (bannerView != null && bannerView.dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (bannerView != null) {
            // The banner's result is ignored, so touch dispatch always continues to the activity.
            bannerView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * These static run helpers are what the weak-reference callbacks call with the activity they
     * recovered.
     */
    public static void runDelayedExpose(final CoinShopActivity activity) {
        activity.exposeViews();
    }

    public static void runRefresh(final CoinShopActivity activity) {
        activity.refreshShop();
    }

    public static void runPayCheck(final CoinShopActivity activity, final PayNotifier.PayResult payResult) {
        activity.onPayCheckResult(payResult);
    }

    public static void runReload(final CoinShopActivity activity) {
        activity.reloadData();
    }

    private void reloadData() {
        // The false flag marks a non-first load, the same request refreshPage makes.
        getPresenter().onPayResult(getBookId(), getPaySource(), false);
    }

    public final void onPayCheckResult(PayNotifier.PayResult payResult) {
        // Any scheduled reload is cancelled first. A successful result then reloads immediately,
        // while a null or failed result leaves the page as it is.
        removeWork(reloadTask);
        if (payResult == null) {
            return;
        }
        if (payResult.isSuccess()) {
            reloadTask.run();
        }
    }

    /**
     * Called before each pay action and on cancel, so the pay outcome is observed. The listener
     * keeps the activity only weakly and ignores results once it is finished.
     */
    public final void requestPayCheck() {
        WeakReference<CoinShopActivity> activityRef = new WeakReference<CoinShopActivity>(CoinShopActivity.this);

        PayHelper.observePayResult(this, new PayNotifier.PayListener() {

            @Override
            public void onLaunchPay() {

            }

            @Override
            public void onPaySuccess(@Nullable PayNotifier.PayResult payResult) {
                CoinShopActivity activity = activityRef.get();

                if (ActivityUtils.isFinished(activity)) {
                    return;
                }

                runPayCheck(activity, payResult);
            }
        });
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 99 with RESULT_OK passes RESULT_OK back to the caller. For 99 or 154 the
        // page finishes, but only after shopView has seen the result.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
        }

        if (shopView != null) {
            shopView.handleActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == 154 || requestCode == 99) {
            onFinish();
        }
    }

    @Override
    public void onThirdPaySelected(ThirdPayInfo payInfo) {
        getPresenter().onThirdPaySelected(payInfo);
    }

    @Override
    public void onBonusPay(@Nullable ChargeBonus coinItem, @Nullable CardInfo cardItem, PayConstants.ElementInfo contentInfo) {
        // The observer is registered before the presenter starts payment. When both a coin item
        // and a card item are given, both are paid.
        requestPayCheck();

        if (coinItem != null) {
            getPresenter().onBonusPay(coinItem, contentInfo);
        }
        if (cardItem != null) {
            getPresenter().onCardPay(cardItem, contentInfo);
        }
    }

    @Override
    public void onSvipPay(@Nullable StoreSvipDto vipItem, PayConstants.ElementInfo contentInfo) {
        requestPayCheck();
        getPresenter().onSvipPay(vipItem, contentInfo);
    }

    @Override
    public void onChargeItemPay(@Nullable ChargeItem_3707 selected, PayConstants.ElementInfo contentInfo) {
        // Unlike the other pay actions, this one only forwards the selection and registers no
        // pay-result observer.
        PayCallbacks.PayOrderListener payView = getPresenter();
        if (payView == null) {
            return;
        }

        payView.onChargeItemSelected(selected);
        payView.onLoaded(contentInfo);
    }

    @Override
    public void onRefresh() {
        VoucherActivity.startWithParams(getActivity(), VOUCHER_REQUEST_CODE, Integer.MAX_VALUE, 0, 0L);
    }

    @Override
    public void onCloseRequested() {
        // The tip is shown only when the panel has a visible third-party pay view and the banner
        // exists; otherwise the close request does nothing.
        if (shopView != null) {
            View hintView = shopView.getVisibleThirdPayView();
            if (hintView != null && bannerView != null) {
                bannerView.showTip(hintView);
            }
        }
    }

    public final void refreshShop() {
        // binding is assigned together with shopView and bannerView in onContentCreate, so this
        // check also guards both of them.
        if (binding == null) {
            return;
        }

        shopView.setData(shopData);

        if (!hasRefreshed) {
            hasRefreshed = true;
            bannerView.setup(shopData.serviceData);
        } else if (bannerView.isShowing()) {
            bannerView.release();
        }

        // Any pending exposure is removed before reposting. Repeated refreshes within 800ms
        // therefore expose once, and the same task object is created once and reused.
        ActivityNavigator.removeTask(CoinShopActivity.this, exposeTask);
        if (exposeTask == null) {
            WeakReference<CoinShopActivity> shopRef = new WeakReference<>(this);

            exposeTask = new DelayedTask() {
                @Override
                public void doWork() {
                    CoinShopActivity activity = shopRef.get();
                    if (ActivityUtils.isFinished(activity)) {
                        return;
                    }

                    runDelayedExpose(activity);
                }
            };
        }
        ActivityNavigator.postTask(CoinShopActivity.this, exposeTask, 800L);
    }

    /**
     * Each view is exposed only if it has been created.
     */
    private void exposeViews() {
        if (shopView != null) {
            shopView.expose();
        }
        if (bannerView != null) {
            bannerView.expose();
        }
    }

    @Override
    public void onResumeFromPause() {
        super.onResumeFromPause();
        // Views are exposed again each time the page returns from pause.
        exposeViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 记录第一次创建至onResume经过的时长
        reportTimingOnCreate(40000011l);
    }

    @Override
    public void onDestroy() {
        // The reload is cancelled and the parked refresh dropped before the views are torn down,
        // so neither runs against destroyed views.
        removeWork(reloadTask);
        pendingTask = null;

        if (bannerView != null) {
            bannerView.onDestroy();
        }

        if (shopView != null) {
            shopView.onDestroy();
        }

        ReportHelper.report(2);
        super.onDestroy();
    }

    @Override
    public boolean isNeedExecuteFlingExit() {
        return false;
    }

    @Override
    public void onPageLoaded(PayPageData data) {
        // The data is stored first, so the refresh reads the latest page data whether it runs now
        // or later.
        shopData = data;

        WeakReference<CoinShopActivity> activityRef = new WeakReference<CoinShopActivity>(this);
        Runnable runTask = new Runnable() {
            @Override
            public void run() {
                CoinShopActivity activity = activityRef.get();
                if (ActivityUtils.isFinished(activity)) {
                    return;
                }

                runRefresh(activity);
            }
        };

        // Before the content is inflated, the refresh waits in pendingTask. A later load replaces
        // any earlier parked refresh.
        if (binding == null) {
            pendingTask = runTask;
        } else {
            runTask.run();
        }
    }

    private void initData() {
        // The true flag marks the first load, as opposed to the false used by reloadData and
        // refreshPage.
        getPresenter().onPayResult(getBookId(), getPaySource(), true);
    }

    @Override
    public void onContentCreate(@NonNull View content) {
        binding = ActivityCoinShopBinding.bind(content);

        // The banner and panel are built before pendingTask runs, because refreshShop uses both.
        bannerView = new PayService(this, binding.payLayout, binding.payCover);

        shopView = new CoinShopPayPanel(this, binding.shopContent, this, CoinShopActivity.this);

        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This task refers to the activity directly, not weakly. onPayCheckResult and onDestroy
        // remove it.
        reloadTask = new DelayedTask() {
            @Override
            public void doWork() {
                runReload(CoinShopActivity.this);
            }
        };

        // The request is sent before the layout is inflated, which is why onPageLoaded must handle
        // a missing binding.
        initData();

        inflateAsync(R.layout.activity_coin_shop, null);
    }

    @Override
    public String getPaySource() {
        return getIntent().getStringExtra(PayActivity.KEY_PAY_SOURCE);
    }

    @Override
    public void refreshPage() {
        getPresenter().onPayResult(getBookId(), getPaySource(), false);
    }

    @Override
    public boolean isShopPage() {
        return true;
    }

    @Override
    public void onCancel() {
        requestPayCheck();
        getPresenter().onCancel();
    }

    @Override
    public String getBookId() {
        // Three keys are tried in order: "book_id", then "bookid", then "bookId". The result is
        // null if none holds a non-empty value.
        String bookId = getIntent().getStringExtra(BOOK_ID_KEY);
        if (TextUtils.isEmpty(bookId)) {
            bookId = getIntent().getStringExtra("bookid");
        }
        if (TextUtils.isEmpty(bookId)) {
            bookId = getIntent().getStringExtra("bookId");
        }

        return bookId;
    }

    @Override
    public PayCallbacks.PayOrderListener createPresenter() {
        return new RechargePresenter(this);
    }
}
