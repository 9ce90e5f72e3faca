/*
 * Dialog that offers to buy a whole book at a fixed price. The constructor binds the view holder,
 * wires clicks for the buy button, root view and charge link, and fills in the title, the price
 * and the current user's balance. Buying runs buyFullBook, which guards on login and funds before
 * sending the purchase request. A response that carries a book marks the dialog purchased,
 * dismisses it and reports to the PurchaseListener. The purchased flag lets onDismiss tell a
 * completed purchase from a plain close, which it reports through the listener's dismiss callback.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.UserHeadView;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DrawablePulloverFactory;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.frame.window.DialogWindow;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BuyFullBookResponse;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import com.tormelin.ContextUtils;
import uiutil.ActivityUtils;
import account.UserInfo;
import account.UserSession;

public class FullBookBuyDialog extends BaseDialog<FullBookBuyDialog.FullBookBuyViewHolder> implements View.OnClickListener{
    /**
     * The total shown in countText and compared against balance plus gift balance before buying.
     */
    public final int price;
    public final String bookTitle;
    public PurchaseListener purchaseListener;
    public IDrawablePullover headPuller;
    /**
     * Set in onPurchased before dismiss() so that, if dismissal reaches onDismiss, the listener's
     * cancel callback is skipped.
     */
    public boolean purchased = false;
    public String bookId;
    public FullBookBuyViewHolder viewHolder;

    public FullBookBuyDialog(Context context, String bookId, String bookTitle, int priceSum, PurchaseListener listener) {
        super(context, null);
        this.bookId = bookId;
        this.bookTitle = bookTitle;
        this.price = priceSum;
        purchaseListener = listener;
        headPuller = DrawablePulloverFactory.createDrawablePullover();

        viewHolder = getViewHolder();
        viewHolder.buyButton.setOnClickListener(this);
        viewHolder.rootView.setOnClickListener(this);
        viewHolder.chargeText.setOnClickListener(this);
        bindUserHead(viewHolder.headView);
        viewHolder.buyBookText.setText(bookTitle);
        viewHolder.countText.setText(buildYuebiText(context, price));
        // With no current user session the balance line shows 0.
        UserInfo userInfo = UserSession.current;
        int amount = userInfo != null ? userInfo.getBalance() : 0;
        viewHolder.balanceText.setText(buildYuebiText(context, amount));
    }

    @Override
    public FullBookBuyViewHolder createViewHolder() {
        return new FullBookBuyViewHolder();
    }

    /**
     * There are three outcomes. A user who is not logged in gets the account switcher, and one
     * whose balance plus gift balance is below the price gets the coin shop. Anyone else has a
     * purchase request sent. Example: price 50, balance 30 and gift 20 gives 50 >= 50, so the
     * request goes out, while a gift balance of 19 opens the shop instead.
     */
    public final void buyFullBook() {
        Activity activity = ContextUtils.getActivity(mContext);
        // Returns quietly when mContext does not resolve to an activity, since every branch below
        // needs one.
        if (activity == null){
            return;
        }
        if (UserSession.isLoggedIn()) {
            int amount = UserSession.current.getBalance();
            int coupon = UserSession.current.getGiftBalance();
            if (amount + coupon >= price) {
                NetWriter netWriter = new NetWriter();
                netWriter.append("BookId", bookId);
                final String url = netWriter.url(20011);
                HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
                builder.responseClass = BuyFullBookResponse.class;
                builder.protocolCode = 7001;
                builder.url = url;
                builder.encrypt = true;
                builder.callback = new ResponseCallback<BuyFullBookResponse>(0) {
                    @Override
                    public void onPulled(@Nullable BuyFullBookResponse response) {
                        // Only resultState 10000 together with a non-null book counts as a
                        // purchase. 10000 without a book shows the failure toast, and any other
                        // state shows the server's errMsg.
                        if (response.resultState == 10000) {
                            if (response.book != null) {
                                ToastUtil.show(activity.getResources().getString(R.string.batch_buy_all_success));
                                onPurchased(response);
                            } else {
                                ToastUtil.show(activity.getResources().getString(R.string.batch_buy_all_fail));
                            }
                        } else {
                            ToastUtil.show(response.errMsg);
                        }
                    }

                    @Override
                    public void onError(int iResultCode, @Nullable Throwable err) {
                        // The failure text has the result code appended so the cause can be told
                        // apart.
                        ToastUtil.showToast(activity.getString(R.string.full_buy_failed) + iResultCode);
                    }
                };
                builder.request();
            } else {
                com.tormelin.pay.PayHelper.openCoinShopDefault(activity);
            }
        } else {
            activity.startActivity(new Intent(activity, SwitchAccountActivity.class));
        }
    }

    /**
     * Called only from the success path of the purchase callback.
     */
    public final void onPurchased(BuyFullBookResponse response) {
        purchased = true;
        dismiss();
        purchaseListener.onPurchaseSuccess(response);
    }

    @Override
    public View createContentView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.full_book_buy_layout, null);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A click on the same view, keyed by its hashCode, within 1000 ms of an earlier one is
        // ignored. The tracking call still runs on that path, so every click is recorded.
        if (!ActivityUtils.canClick(v.hashCode(), 1000)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        switch (v.getId()) {
            // Closing through the root view leaves purchased false, so onDismiss reports it to the
            // listener as a cancel.
            case R.id.root:
                dismiss();
                break;
            case R.id.charge_text:
                ActionDispatcher.with((Activity) mContext).openRecharge();
                break;
            case R.id.comfirm_buy:
                buyFullBook();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDismiss() {
        if (!purchased && purchaseListener != null) {
            purchaseListener.dismiss();
        }
    }

    @Override
    public CharSequence buildYuebiText(Context context, int amount) {
        String text = String.valueOf(amount);
        String desc = text + context.getString(R.string.present_yuebi);
        SpannableString spannableString = new SpannableString(desc);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.uniform_text_5)), 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Receives either the purchase response or a dismissal without purchase.
     */
    public interface PurchaseListener {
        public void onPurchaseSuccess(BuyFullBookResponse response);
        public void dismiss();
    }

    /**
     * bind looks up each view by id in the inflated root, and the fields stay null until it runs.
     */
    public class FullBookBuyViewHolder implements DialogWindow.ViewBinder {
        public TextView buyBookText, countText, balanceText, chargeText;
        public UserHeadView headView;
        public View rootView, buyButton, mainLayout;
        public int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void bind(View root) {
            balanceText = (TextView) root.findViewById(R.id.balance);
            chargeText = (TextView) root.findViewById(R.id.charge_text);
            headView = (UserHeadView) root.findViewById(R.id.head);
            rootView = root.findViewById(R.id.root);
            mainLayout = root.findViewById(R.id.ll_main);
            countText = (TextView) root.findViewById(R.id.curr_count);
            buyBookText = (TextView) root.findViewById(R.id.buy_book);
            buyButton = root.findViewById(R.id.comfirm_buy);
        }
    }
}
