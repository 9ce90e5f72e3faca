/*
 * Drives the settings screens under Robolectric against a local back end that is started before
 * each test and stopped after it, so every change makes a round trip and is read back. Most tests
 * first sign a user in through signedIn, which makes that account the current session the screens
 * read. Screens are then built by hand, and TestBackEnd.runUntil waits for the asynchronous
 * replies. The tests cover the automatic payment switch, the chosen language, permanent log-off
 * and blocking the signed-in device.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.AppSettings;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.mvp.changelanguage.ChangeLanguageActivity;
import com.tormelin.mvp.devices.DeviceActivity;
import com.tormelin.netprotocol.ProtocolData;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import devicelist.DeviceItem;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * A new server is started for each test and stopped in tearDown, so no state carries over
     * between tests.
     */
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
    }

    @After
    public void tearDown() {
        backEnd.stop();
    }

    /**
     * Logging in must return code 0; the fetched account then becomes the current session, which
     * the screens below depend on.
     */
    private static UserInfo signedIn(String name) throws Exception {
        AccountService service = new AccountService();
        assertEquals(0, service.loginWithPwdHash(name, "secret1"));
        UserInfo account = service.fetchAccountInfo(name, "secret1");
        UserSession.setCurrent(account);
        return account;
    }

    /**
     * Waits until the payment group is visible, which happens only after the back end answers;
     * clicking it any earlier would open nothing.
     */
    private static SettingFirstPageActivity openSettings() throws Exception {
        SettingFirstPageActivity page = Robolectric.buildActivity(SettingFirstPageActivity.class).setup().get();
        TestBackEnd.runUntil(() -> page.findViewById(R.id.payment_setting_group) != null
                && page.findViewById(R.id.payment_setting_group).getVisibility() == View.VISIBLE);
        return page;
    }

    @Test
    public void automaticPaymentIsKeptByTheBackEndAndShownAgain() throws Exception {
        signedIn("uma_1");
        SettingFirstPageActivity settings = openSettings();
        settings.findViewById(R.id.payment_setting_group).performClick();
        // The payment screen is started for a result, so its request code is checked and its
        // intent is used to build that screen here.
        ShadowActivity.IntentForResult opened = Shadows.shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(PaymentSettingsActivity.REQUEST_CODE, opened.requestCode);
        PaymentSettingsActivity payment = Robolectric.buildActivity(PaymentSettingsActivity.class, opened.intent).setup().get();
        View toggle = payment.findViewById(R.id.auto_pay_switch);
        assertFalse(toggle.isSelected());

        // The tap sends the change, and the screen sets RESULT_OK only once the back end has
        // answered, hence the wait.
        toggle.performClick();
        TestBackEnd.runUntil(() -> Shadows.shadowOf(payment).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(payment).getResultCode());

        // A fresh settings page and a fresh payment screen read the value again, so the selected
        // switch proves the back end kept it.
        SettingFirstPageActivity again = openSettings();
        // Without one second of virtual time, the click below would fall inside the double-tap
        // guard and open nothing.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        again.findViewById(R.id.payment_setting_group).performClick();
        Intent reopened = Shadows.shadowOf(again).getNextStartedActivityForResult().intent;
        PaymentSettingsActivity shown = Robolectric.buildActivity(PaymentSettingsActivity.class, reopened).setup().get();
        assertTrue(shown.findViewById(R.id.auto_pay_switch).isSelected());
    }

    @Test
    public void theChosenLanguageIsKeptAndSentFromNowOn() throws Exception {
        // Starting from id 0 makes sure the later value 2 can only come from the choice made here.
        AppSettings.setLangId(0);
        ChangeLanguageActivity page = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        TestBackEnd.runUntil(() -> page.adapter != null && page.adapter.getItemCount() == 4);
        ProtocolData.LangInfo portuguese = page.adapter.getItems().get(1);
        assertEquals("Português", portuguese.langName);
        page.adapter.setSelectItem(portuguese);
        page.binding.confirmButton.performClick();
        TestBackEnd.runUntil(page::isFinishing);

        assertEquals(2, AppSettings.getLangId());
        // Clearing the field and reloading the config proves that id 2 was stored, not just held
        // in memory.
        AppSettings.langId = 0;
        AppSettings.reloadConfig();
        assertEquals(2, AppSettings.getLangId());
    }

    @Test
    public void anAccountLoggedOffForGoodCannotSignInAgain() throws Exception {
        signedIn("vera_1");
        AccountSecurityActivity page = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        TestBackEnd.runUntil(() -> page.findViewById(R.id.security_logoff) != null);
        page.findViewById(R.id.security_logoff).performClick();
        // This first dialog confirms the log-off. A second dialog with the platform's button1
        // appears once the back end answers, and tapping it finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button1).performClick();
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.button1) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(android.R.id.button1).performClick();
        TestBackEnd.runUntil(page::isFinishing);

        // After the log-off no session is current, and a password login for the same account
        // answers code 2.
        assertNull(UserSession.current);
        assertEquals(2, new AccountService().loginByPassword("vera_1", "secret1", 1).code);
    }

    @Test
    public void theDeviceSignedInIsListedAndCanBeBlocked() throws Exception {
        signedIn("wanda_1");
        DeviceActivity page = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // The list must hold exactly one device.
        TestBackEnd.runUntil(() -> page.adapter.getCount() == 1);
        DeviceItem device = page.adapter.getItem(0);
        assertFalse(device.data.isBlock);

        // The presenter updates this same DeviceItem once the back end answers, so the test polls
        // its isBlock flag and then reads the toast.
        page.getPresenter().setDeviceBlocked(device, false);
        TestBackEnd.runUntil(() -> device.data.isBlock);
        assertEquals("The device is blocked", ShadowToast.getTextOfLatestToast());
    }
}
