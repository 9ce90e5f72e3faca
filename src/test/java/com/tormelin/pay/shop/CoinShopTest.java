/*
 * Drives CoinShopActivity against BackEndServer and BillingClient.StandIn. Tests cover the pack
 * list and balance, a Google Play purchase first unpaid then paid, a paid order credited later by
 * GoogleOrderFixService, and a wallet pay way that opens ThirdPayActivity. signIn sets the
 * balance, and openShop waits for the pack list. tapLater spaces taps past ClickThrottle, and
 * buyPack taps a pack and runs the pay screen it starts until it finishes. Tests that change the
 * default HTTPS socket factory or StandIn restore them in finally, since both are process-wide.
 */
package com.tormelin.pay.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.ralmetix.BillingManager;
import com.ralmetix.app.iCDPayGooglePlayPay;
import com.tormelin.pay.ThirdPayActivity;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import stubs.server.BackEndServer;

/**
 * The coin shop as a reader opens it, against the stand-in back end and the unpaid billing
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinShopTest {
    /** Signs the device's account in, holding the given coins. */
    static UserInfo signIn(BackEndServer backEnd, int coins) {
        // The first fetch only yields the user id for setBalance. The second reads the account
        // again, so the returned UserInfo and the session carry the new balance.
        UserInfo user = new AccountService().fetchAccountInfo("", "");
        backEnd.setBalance(user.getUserId(), coins);
        user = new AccountService().fetchAccountInfo("", "");
        UserSession.setCurrent(user);
        return user;
    }

    static CoinShopActivity openShop() throws InterruptedException {
        // Opens the shop for book 9001 and waits until its view, its adapter and at least one pack
        // exist, since the packs arrive from the back end after setup.
        CoinShopActivity shop = Robolectric.buildActivity(CoinShopActivity.class,
                new Intent().putExtra(CoinShopActivity.BOOK_ID_KEY, "9001")).setup().get();
        TestBackEnd.runUntil(() -> shop.shopView != null && shop.shopView.coinBundleAdapter != null
                && shop.shopView.coinBundleAdapter.getItemCount() > 0);
        return shop;
    }

    @Test
    public void theShopListsTheBackEndsPacksAndTheBalance() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, 120);

        CoinShopActivity shop = openShop();

        List<String> titles = new ArrayList<>();
        for (RechargeMixingAreaVo area : shop.shopView.coinBundleAdapter.getItems()) {
            titles.add(area.chargeItem.title + " " + area.chargeItem.price);
        }
        // Packs keep the back end's order, the balance text shows 120 coins and no bonus, and the
        // pay-way list holds two ways.
        assertEquals("[100 coins 0.99, 500 coins 4.99, 1000 coins 9.99, 2000 coins 19.99]", titles.toString());
        assertEquals("Balance: 120 coins + 0 bonus coins", shop.shopView.binding.priceView.getText().toString());
        assertEquals(2, shop.shopView.payWayAdapter.getItemCount());
        // A pack's cell (of a fixed height) shows its title and price on screen within it.
        View cell = shop.shopView.binding.coinList.getChildAt(1);
        View price = cell.findViewById(com.tormelin.R.id.price);
        assertTrue(price.isShown() && price.getHeight() > 0);
        android.graphics.Rect shown = new android.graphics.Rect();
        ((ViewGroup) cell).offsetDescendantRectToMyCoords(price, shown);
        assertTrue(shown.top + price.getHeight() <= cell.getHeight());
        backEnd.stop();
    }

    /**
     * Counts taps across every test of the class and is never reset, so each tap's target time
     * keeps rising.
     */
    private static int taps;

    /**
     * Taps closer than the app's repeat guard (ClickThrottle, on the clock that each test starts
     * anew) are dropped: each tap of the class comes a minute of that clock after the one before.
     */
    static void tapLater() {
        // The n-th tap waits until the clock reads n minutes. For the third tap at 125000 ms, the
        // looper idles 55000 ms; a clock already past the mark idles nothing.
        long at = 60_000L * ++taps;
        long now = SystemClock.elapsedRealtime();
        if (now < at) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(at - now));
        }
    }

    /** Taps the shop's pack at index (Google Play is the pay way chosen) and opens the pay screen it starts. */
    static iCDPayGooglePlayPay buyPack(CoinShopActivity shop, int index) throws InterruptedException {
        RecyclerView list = shop.shopView.binding.coinList;
        // Measuring and laying out the list at 480 px wide makes it bind rows; without that,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        tapLater();
        // The item's stub holds the pack's view, which hears the tap.
        ((ViewGroup) list.findViewHolderForAdapterPosition(index).itemView).getChildAt(0).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity hands each started intent out once, so compareAndSet keeps the
        // first one seen across polls.
        TestBackEnd.runUntil(() -> {
            started.compareAndSet(null, Shadows.shadowOf(shop).getNextStartedActivity());
            return started.get() != null;
        });
        assertEquals(iCDPayGooglePlayPay.class.getName(), started.get().getComponent().getClassName());
        // The pay screen is built from the started intent and runs until it finishes itself, so
        // its result code and order id are settled when returned.
        iCDPayGooglePlayPay pay = Robolectric.buildActivity(iCDPayGooglePlayPay.class, started.get()).setup().get();
        TestBackEnd.runUntil(pay::isFinishing);
        return pay;
    }

    @Test
    public void aGooglePlayPurchaseStaysUnpaidAndOnlyAPaidOneCreditsItsPackOnce() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        javax.net.ssl.SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default HttpsURLConnection socket factory is process-wide, so it is saved, replaced
        // by the one from payNotifyTrust, and put back in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(backEnd.payNotifyTrust().getSocketFactory());
        try {
            buyUnpaidThenPaid(backEnd);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
            BillingClient.StandIn.clear();
            backEnd.stop();
        }
    }

    private static void buyUnpaidThenPaid(BackEndServer backEnd) throws Exception {
        // Clears products and pay flows left by an earlier test, so the first purchase meets a
        // store without coins_499.
        BillingClient.StandIn.clear();
        signIn(backEnd, 30);
        CoinShopActivity shop = openShop();

        // The store holds no such product: the order is made, the pay screen says it could not
        // start and closes unpaid.
        iCDPayGooglePlayPay pay = buyPack(shop, 2);
        // No product has been added yet, so the screen cancels. It still made an order with a GP
        // id, showed the init-failed toast and left the balance at 30.
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(pay).getResultCode());
        assertTrue(pay.orderId, pay.orderId.startsWith("GP"));
        assertTrue(ShadowToast.getTextOfLatestToast().toString().startsWith(pay.getString(com.tormelin.R.string.ipay_app_init_failed)));
        assertEquals(30, new AccountService().fetchAccountInfo("", "").money);

        // A test lets the store take the payment: the purchase is reported and credited.
        BillingClient.StandIn.addProduct("coins_499", BillingClient.ProductType.INAPP);
        BillingClient.StandIn.payFlows(true);
        // With coins_499 added and payFlows(true), pack 1 is paid: the balance goes from 30 to
        // 530, with 50 gift coins.
        pay = buyPack(shop, 1);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(pay).getResultCode());
        UserInfo after = new AccountService().fetchAccountInfo("", "");
        assertEquals(530, after.money);
        assertEquals(50, after.giftMoney);
        // The pack came with gift coins: the shop invites to the sign-in week, day by day.
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog's day list holds 7 rows; laying it out binds them, and the row found shows
        // +10.
        RecyclerView days = (RecyclerView) ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(com.tormelin.R.id.s8_pay_sign_days);
        assertEquals(7, days.getAdapter().getItemCount());
        days.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        days.layout(0, 0, 480, days.getMeasuredHeight());
        TestBackEnd.runUntil(() -> days.findViewById(com.tormelin.R.id.tv_daily_gift) != null);
        assertEquals("+10", ((android.widget.TextView) days.findViewById(com.tormelin.R.id.tv_daily_gift)).getText().toString());

        // Another purchase reported for the paid order credits nothing more.
        AtomicReference<Boolean> again = new AtomicReference<>();
        // Reports the paid order again with a rebuilt purchase JSON. again is read straight after
        // the call, so the test relies on the callback having run by then, and it expects onFail
        // with the balance still at 530.
        BillingManager.notifyServer(pay.jumpUrl, pay.orderId, lastPurchaseJson(pay.orderId), "", "1",
                new BillingManager.PurchaseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        again.set(true);
                    }

                    @Override
                    public void onFail(String msg) {
                        again.set(false);
                    }
                }, true);
        assertEquals(false, again.get());
        assertEquals(530, new AccountService().fetchAccountInfo("", "").money);
    }

    @Test
    public void aPaidOrderThatThePayScreenLeftUnreportedIsCreditedByTheOrderFix() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        javax.net.ssl.SSLSocketFactory tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(backEnd.payNotifyTrust().getSocketFactory());
        // The config object is shared, so payForceExit is also set back to false in finally; a
        // failed assert cannot leave it on.
        config.AppConfig.DebugConfig debug = config.AppConfig.getInstance().getConfig();
        try {
            BillingClient.StandIn.clear();
            signIn(backEnd, 30);
            CoinShopActivity shop = openShop();
            BillingClient.StandIn.addProduct("coins_499", BillingClient.ProductType.INAPP);
            BillingClient.StandIn.payFlows(true);
            // The pay test switch: the screen exits once the purchase is consumed, before reporting it.
            debug.payForceExit = true;
            buyPack(shop, 1);
            debug.payForceExit = false;
            // The store took the purchase but it was never reported, so the balance is still 30.
            assertEquals(30, new AccountService().fetchAccountInfo("", "").money);

            // The Google Play agent's fix (the next start) finishes the order the device kept.
            com.ralmetix.business.GoogleOrderFixService fix = Robolectric.buildService(
                    com.ralmetix.business.GoogleOrderFixService.class, new Intent()).create().startCommand(0, 1).get();
            TestBackEnd.runUntil(() -> !fix.running);
            assertEquals(530, new AccountService().fetchAccountInfo("", "").money);
        } finally {
            debug.payForceExit = false;
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
            BillingClient.StandIn.clear();
            backEnd.stop();
        }
    }

    @Test
    public void aWalletPackMakesAThirdPartyOrderWhosePageTakesNoPayment() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, 30);
        CoinShopActivity shop = openShop();
        RecyclerView ways = shop.shopView.binding.payWayList;
        ways.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        ways.layout(0, 0, 480, ways.getMeasuredHeight());
        tapLater();
        // Picks the second pay way and waits until the shop's payInfo holds code 21 before any
        // pack is tapped.
        ways.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestBackEnd.runUntil(() -> shop.shopData.payInfo != null && shop.shopData.payInfo.code == 21);

        tapLater();
        RecyclerView list = shop.shopView.binding.coinList;
        ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0).performClick();
        Intent started = Shadows.shadowOf(shop).getNextStartedActivity();
        assertEquals(ThirdPayActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<ThirdPayActivity> controller = Robolectric.buildActivity(ThirdPayActivity.class, started).setup();
        ThirdPayActivity pay = controller.get();
        AtomicReference<Intent> page = new AtomicReference<>();
        TestBackEnd.runUntil(() -> {
            page.compareAndSet(null, Shadows.shadowOf(pay).getNextStartedActivity());
            return page.get() != null;
        });
        // The pay screen opens a VIEW intent whose address names the order under /wallet/.
        assertEquals(Intent.ACTION_VIEW, page.get().getAction());
        assertTrue(page.get().getDataString(), page.get().getDataString().contains("/wallet/" + pay.orderId));

        // Back from the wallet's page: the order is not paid, the pay screen closes.
        controller.pause().resume();
        TestBackEnd.runUntil(pay::isFinishing);
        assertTrue(pay.isFinishing());
        assertEquals(30, new AccountService().fetchAccountInfo("", "").money);
        backEnd.stop();
    }

    private static String lastPurchaseJson(String orderId) throws Exception {
        // A purchase record for coins_499 with purchaseState 1, carrying the given order id in its
        // account field, so the same order can be reported again.
        return new org.json.JSONObject().put("productIds", new org.json.JSONArray().put("coins_499"))
                .put("purchaseState", 1).put("purchaseToken", "other").put("obfuscatedAccountId", orderId)
                .toString();
    }
}
