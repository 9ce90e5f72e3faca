/*
 * Shows a full-book purchase popup for one book and lets the user buy it or open a charge link.
 * Its data comes from a Response_40122, either passed in or fetched through protocol 40122;
 * showResponse fills the view holder and sets up the click listeners. Construction registers for
 * activity lifecycle callbacks and pay notifications, and onDismiss removes both. A pay launch or
 * success sets state to STATE_REFRESH_PENDING, but a pause of the owning activity resets it to
 * idle. So on resume the purchase is retried only if a pay event arrived between pause and resume;
 * otherwise details are fetched again. Purchases run on the shared executor and report back on the
 * UI thread.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.ApplicationInit;
import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.frame.window.ActivityAwarePopupWindow;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.localprice.LocalPriceHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.BuyFullBookResponse;
import com.tormelin.netprotocol.response.Response_40122;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.RequestPayNdAction;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import callback.ActionCallback;

import apputil.ActivityUtils;
import drawable.DrawableUtils;
import purchase.FullBookPurchaser;
import router.ActionRouter;
import textutil.StringUtils;
import uiutil.DimenUtils;

/**
 * Acts as its own click listener, pay listener and, through the registration in the constructor,
 * activity lifecycle callback.
 */
public class PayBubbleView extends ActivityAwarePopupWindow<PayBubbleView.FullBookBuyViewHolder> implements View.OnClickListener, PayNotifier.PayListener {

    /**
     * The states are compared with ==, so these values must stay distinct.
     */
    public static int STATE_IDLE = 0;
    public static int STATE_REFRESH_PENDING = 1;

    public int state = STATE_IDLE;
    /**
     * May be null; on a successful purchase it receives message 3322.
     */
    public ActionCallback resultHandler;

    public Activity activity;

    public String bookId;

    /**
     * Holds the last response given to showResponse; when constructed with null it stays null
     * until the fetch succeeds.
     */
    public Response_40122 response;

    public FullBookBuyViewHolder viewHolder;

    public IDrawablePullover pullover;

    public PayBubbleView(Activity activity, String bookId, Response_40122 response, ActionCallback resultHandler) {
        super(activity, null);
        this.activity = activity;
        this.bookId = bookId;
        this.resultHandler = resultHandler;
        pullover = DrawablePulloverFactory.createDrawablePullover();
        // The holder must exist before showResponse runs, which may happen at once below.
        viewHolder = getViewHolder();
        viewHolder.rootView.setOnClickListener(this);
        // With no response the views keep their inflated content until fetchDetails answers.
        if (response == null) {
            fetchDetails();
        } else {
            showResponse(response);
        }
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        PayNotifier.addListener(this);
    }

    /**
     * Static, so details can be requested without a popup; the callback receives the parsed
     * Response_40122 for the given bookid.
     */
    public static void fetchBuyInfo(String bookId, ResponseCallback<Response_40122> callback) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("bookid", bookId);
        String url_param = netWriter.url(40122);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = Response_40122.class;
        builder.url = url_param;
        builder.protocolNumber = 40122;
        builder.useCache = true;
        builder.callback = callback;
        builder.request();
    }

    @Override
    public View createContentView(Context context) {
        // Inflated with no parent; the popup base places it.
        return LayoutInflater.from(context).inflate(R.layout.full_book_buy_layout_2, null);
    }

    @Override
    public void onLaunchPay() {
        state = STATE_REFRESH_PENDING;
    }

    @Override
    public void onPaySuccess(PayNotifier.PayResult result) {
        state = STATE_REFRESH_PENDING;
    }

    /**
     * Passing null leaves every view unchanged. Until a response arrives, rootView is the only
     * view with a click listener.
     */
    public final void showResponse(Response_40122 response) {
        this.response = response;
        if (this.response != null) {
            // 余币

            viewHolder.coinsView.setText(String.valueOf(this.response.usercoins));
            // 流量币
            viewHolder.giftsView.setText(String.valueOf(this.response.giftmoney));
            // 提示语
            viewHolder.tipView.setText(this.response.tips);

            viewHolder.newPriceView.setText(this.response.coins);

            viewHolder.oldPriceView.setText(this.response.origin_coin);

            viewHolder.discountView.setText(this.response.discountstr);
            // For status 1 the button text goes through LocalPriceHelper with the item id taken
            // from href; for other statuses btnstr is shown as is.
            if (this.response.status == 1) {
                NdActionHandler.ActionParams actionParams = NdActionHandler.ActionParams.parse(this.response.href, null);
                String itemId = RequestPayNdAction.getItemId(actionParams);
                String actionText = LocalPriceHelper.INSTANCE.getPriceText(this.response.btnstr, itemId, 0);
                viewHolder.actionView.setText(actionText);
            } else {
                viewHolder.actionView.setText(this.response.btnstr);
            }
            // With no charge link the charge button is removed from layout rather than left empty.
            viewHolder.chargeView.setVisibility(StringUtils.isEmpty(this.response.tochargelink) ? View.GONE : View.VISIBLE);
            viewHolder.chargeView.setOnClickListener(this);
            viewHolder.actionView.setOnClickListener(this);

            viewHolder.bgView.setOnClickListener(this);
            viewHolder.rootView.setOnClickListener(this);
            viewHolder.closeView.setOnClickListener(this);
        }
    }

    @Override
    public PayBubbleView.FullBookBuyViewHolder createViewHolder() {
        return new PayBubbleView.FullBookBuyViewHolder();
    }

    @Override
    public boolean canAutoDismiss() {
        return false;
    }

    /**
     * bind looks up every view from the inflated layout; showResponse writes to these fields, so
     * they must be bound first.
     */
    public class FullBookBuyViewHolder implements BasePopupWindow.ViewHolder {

        public View rootView;
        public View closeView;
        public View bgView;
        public View balanceView;

        public TextView titleView;
        // 促销
        public TextView discountView;
        // 新价格
        public TextView newPriceView;
        // 旧价格
        public TextView oldPriceView;
        // 提示语
        public TextView tipView;
        // 余币
        public TextView coinsView;
        // 流量币
        public TextView giftsView;
        // 充值
        public TextView chargeView;
        // 购买
        public TextView actionView;
        public View bgCoinView;

        @Override
        public void bind(View rootView) {
            this.rootView = rootView;
            balanceView = rootView.findViewById(R.id.balance);
            closeView = rootView.findViewById(R.id.close);
            bgView = rootView.findViewById(R.id.bg);
            newPriceView = rootView.findViewById(R.id.new_price);

            oldPriceView = rootView.findViewById(R.id.old_price);
            // Draws the old price struck through next to the new price.
            oldPriceView.getPaint().setStrikeThruText(true);

            discountView = rootView.findViewById(R.id.discount);
            chargeView = rootView.findViewById(R.id.charge);
            titleView = rootView.findViewById(R.id.title);
            actionView = rootView.findViewById(R.id.action);
            tipView = rootView.findViewById(R.id.tip);
            bgCoinView = rootView.findViewById(R.id.bg_coin);
            coinsView = rootView.findViewById(R.id.coins);
            giftsView = rootView.findViewById(R.id.gifts);


            Context context = rootView.getContext();

            // Top-to-bottom gradient background; the last argument is 20 dp in pixels.
            bgView.setBackground(DrawableUtils.createGradient(context,
                    new int[]{Color.parseColor("#f6ecff"), Color.parseColor("#ffffff")},
                    GradientDrawable.Orientation.TOP_BOTTOM, 0, 0, DimenUtils.dp2px(20.0f)));

            bgCoinView.setBackground(DrawableUtils.createRoundRect(context, Color.WHITE, 0, 0,
                    ActivityUtils.dipToPx(ApplicationInit.appContext, 10.0f)));
        }
    }

    public interface FullBookBuyListener {
        void dismiss();

        void onBuyResult(BuyFullBookResponse response);
    }

    /**
     * Only the number is colored. For 120 the text is "120" plus the present_yuebi string, and the
     * color span covers characters 0 to 3.
     */
    public CharSequence buildPresentCoinsText(Context context, int coins) {
        String coinStr = String.valueOf(coins);
        int coinColor = context.getResources().getColor(R.color.uniform_text_5);
        String contentText = new StringBuilder(coinStr).append(context.getString(R.string.present_yuebi)).toString();
        SpannableString spanText = new SpannableString(contentText);
        spanText.setSpan(new ForegroundColorSpan(coinColor), 0, coinStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Events from other activities are ignored, since the callback is registered
        // application-wide.
        if (activity == this.activity) {
            state = STATE_IDLE;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // A pending refresh retries the purchase with showProgressDialog set; any other state
        // reloads the details.
        if (activity == this.activity) {
            if (state == STATE_REFRESH_PENDING) {
                buyBook(bookId, true);
            } else {
                fetchDetails();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Clicks within 1000 ms on the same view id are dropped; the tracking call still runs on
        // this and every other exit path.
        if (!DimenUtils.isClickAllowed(v.getId(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.action:
                // Status 0 buys directly; any other status follows the response's href.
                if (this.response.status == 0) {
                    buyBook(bookId, false);
                } else {
                    ActionRouter.route(v, this.response.href, null);
                }
                break;
            case R.id.charge:
                if (this.response == null || StringUtils.isEmpty(this.response.tochargelink)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    ActionRouter.route(v, this.response.tochargelink, null);
                }
                break;
            case R.id.charge_text:
                // Casts mContext to Activity to open recharge.
                ActionDispatcher.from((Activity) mContext).openRecharge();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        PayNotifier.removeListener(this);
    }

    /**
     * Notifies the handler, if there is one, before closing the popup.
     */
    public final void onBuySuccess(BaseResponse response) {
        if (resultHandler != null) {
            resultHandler.sendEmptyMessage(3322);
        }
        dismiss();
    }

    /**
     * Does nothing unless the activity is a BaseActivity. Before each step the activity is read
     * back from a weak reference and checked for destruction.
     */
    public final void buyBook(String bookId, boolean showProgressDialog) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showWaitingAll();
        final WeakReference<BaseActivity> activityRef = new WeakReference<BaseActivity>((BaseActivity) activity);
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BaseActivity activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                // Called on the executor thread with the showProgressDialog flag passed through.
                final BaseResponse response = FullBookPurchaser.buyFullBook(activity,
                        bookId, showProgressDialog);
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity activity = activityRef.get();
                        if (activity == null) {
                            return;
                        }
                        if (ActivityUtils.isActivityDestroyed(activity)) {
                            return;
                        }
                        activity.hideWaitingAll();

                        // A null result only hides the waiting indicator.
                        if (response == null) {
                            return;
                        }
                        // errMsg is shown whatever the result; resultState 10000 counts as
                        // success, and any other value reloads the details.
                        ToastUtil.showToast(response.errMsg);
                        if (response.resultState == 10000) {
                            onBuySuccess(response);
                        } else {
                            fetchDetails();
                        }

                    }
                });
            }
        });
    }

    public void fetchDetails() {
        // Results that arrive after the activity is destroyed are ignored; a non-10000 state shows
        // the server's errMsg, and a failed request shows its error code.
        ResponseCallback<Response_40122> callback = new ResponseCallback<Response_40122>(0) {
            @Override
            public void onPulled(@Nullable Response_40122 response) {
                if (ActivityUtils.isActivityDestroyed(activity) || response == null) return;
                if (response.resultState == 10000) {
                    showResponse(response);
                } else {
                    ToastUtil.showErrorToast(response.errMsg);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable throwable) {
                if (ActivityUtils.isActivityDestroyed(activity)) return;
                ToastUtil.showErrorToast("errorCode:" + errorCode);
            }
        };
        fetchBuyInfo(bookId, callback);
    }

}
