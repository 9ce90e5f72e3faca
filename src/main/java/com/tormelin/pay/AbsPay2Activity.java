package com.tormelin.pay;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.mvp.BaseMvp2Activity;

import account.UserInfo;
import account.UserSession;

import mvpbase.BasePresenterApi;

/**
 * Base of the coin shop page: an MVP screen that knows the book it sells for and where the
 * reader came from, shows a waiting box while its page loads, and finishes when a payment is done.
 */
public abstract class AbsPay2Activity<P extends BasePresenterApi> extends BaseMvp2Activity<P> {

    /** The book the page was opened for, or null. */
    public abstract String getBookId();

    /** Where the reader came from, sent with the page request. */
    public abstract String getPaySource();

    /** Asks for the page again. */
    public abstract void refreshPage();

    /** Whether this is the full coin shop rather than a pay panel. */
    public boolean isShopPage() {
        return false;
    }

    /**
     * The pay panel's price line, in bold: the coins the account holds, bought and given (none
     * while no account is signed in).
     */
    public void bindPriceText(TextView priceTextView) {
        if (priceTextView != null) {
            priceTextView.setTypeface(priceTextView.getTypeface(), Typeface.BOLD);
            UserInfo user = UserSession.current;
            priceTextView.setText(getString(R.string.s8_pay_balance, user == null ? 0 : user.getMoneyBalance(),
                    user == null ? 0 : user.getGiftBalance()));
        }
    }

    public Activity getActivity() {
        return this;
    }

    public void showWaiting() {
        showWaiting(0);
    }

    /** The pay flow is over: the page closes. */
    public void onFinish() {
        finish();
    }
}
