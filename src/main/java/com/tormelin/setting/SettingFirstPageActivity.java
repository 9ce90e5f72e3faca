/*
 * Hosts the first settings page. It builds a SettingFirstHolder on an AsyncViewStub, passing a
 * weak reference to itself and a ViewCallBack, and gives it data built from the current
 * UserSession. The holder reaches the activity only through that callback. A screen started for a
 * result comes back through onActivityResult. There, a successful payment settings result only
 * updates the auto-pay setting. Any other result rebuilds the data from the session and reloads
 * the payment config.
 */
package com.tormelin.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import java.lang.ref.WeakReference;

import account.UserSession;
import kotlinx.coroutines.CoroutineScope;

/**
 * The settings page of the side menu. Its rows are SettingFirstHolder's, shown from the page's
 * data (SettingFirstData: the signed-in account's e-mail, phone and bound accounts); ViewCallBack is
 * what the rows ask of the page. A page they open for a result (a binding, a password, another
 * account, the payment settings) brings the rows up to date.
 */
public class SettingFirstPageActivity extends BaseActivity {
    /**
     * Request code for the account switch screen that toLogin opens. Its result goes to the
     * general refresh branch in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 1100;

    /**
     * The small set of activity operations the holder may call, so the holder does not depend on
     * this activity type.
     */
    public interface ViewCallBack {
        void startActivityForResult(Intent intent, int requestCode);

        void executeNdAction(String action);

        void toLogin();

        CoroutineScope getCoroutineScope();

        void showWaiting();

        void hideWaiting();

        void launchActivity(Intent intent);
    }

    public SettingFirstHolder holder;

    /** What the rows ask of the page, answered by the page. */
    private final ViewCallBack viewCallBack = new ViewCallBack() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            SettingFirstPageActivity.this.startActivityForResult(intent, requestCode);
        }

        @Override
        public void executeNdAction(String action) {
            SettingFirstPageActivity.this.executeNdAction(action);
        }

        @Override
        public void toLogin() {
            SettingFirstPageActivity.this.toLogin();
        }

        @Override
        public CoroutineScope getCoroutineScope() {
            return KotlinUtils.getScope(SettingFirstPageActivity.this);
        }

        @Override
        public void showWaiting() {
            // The holder has no say in the argument: 0 is always passed to the activity's
            // showWaiting.
            SettingFirstPageActivity.this.showWaiting(0);
        }

        @Override
        public void hideWaiting() {
            SettingFirstPageActivity.this.hideWaiting();
        }

        @Override
        public void launchActivity(Intent intent) {
            startActivity(intent);
        }
    };

    /**
     * activity must not be null, because startActivity is called on it directly.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingFirstPageActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting_first_page);
        NavigationBar navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle(getString(R.string.g6_title_settings));
        navigationBar.setUpLeftListener(v -> finish());
        AsyncViewStub stub = findViewById(R.id.setting_stub);
        // The holder keeps only a weak reference to the activity. viewCallBack is an inner class,
        // though, and holds a strong reference to it.
        holder = new SettingFirstHolder(new WeakReference<>(this), stub, viewCallBack);
        holder.setData(SettingFirstData.create(this, UserSession.current));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This guards the case where a result arrives before onCreate has made the holder.
        if (holder == null) {
            return;
        }
        // Only an OK payment result takes this short path. A cancelled payment result falls
        // through to the full refresh below.
        if (requestCode == PaymentSettingsActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            holder.setAutoPaySetting(PaymentSettingsActivity.getAutoPaySettingFromResult(data));
            return;
        }
        // The data is rebuilt from UserSession.current because a binding, a password change or an
        // account switch may have changed the account. Cancelled results are refreshed the same
        // way.
        holder.setData(SettingFirstData.create(this, UserSession.current));
        holder.loadPaymentConfig();
    }

    public void toLogin() {
        startActivityForResult(new Intent(this, SwitchAccountActivity.class), REQUEST_LOGIN);
    }
}
