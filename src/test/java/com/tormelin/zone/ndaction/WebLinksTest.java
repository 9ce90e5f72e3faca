/*
 * Drives a range of ndaction links through the shared executor on a plain Robolectric activity and
 * checks each side effect. The effects checked are the activity or browser intent started, a
 * client setting and its stored preference, clipboard text with a dialog, a downloaded package
 * handed to the installer, and debug switches. Several tests set static state directly, such as
 * the API head, the user session and the debug config; the session and the debug switches are
 * reset afterwards. The install and game tests talk to a local server and poll, because their work
 * finishes off the main thread.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.common.CommonConfig;
import com.tormelin.net.app.NetInit;
import com.tormelin.zone.CDWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import account.UserInfo;
import config.AppConfig;
import stubs.server.BackEndServer;
import account.UserSession;
import install.SoftInstaller;
import prefs.PreferenceManager;
import resource.NdActionExecutor;

@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {

    /**
     * Runs the link, drains the main looper so posted starts happen, and returns the next started
     * intent, which is null if nothing was started.
     */
    private static Intent run(Activity activity, String link) {
        NdActionExecutor.executeNdAction(activity, null, link, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void inAppPageLinksOpenTheWebPageWithTheirAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The FAQ address comes from the default preferences; the opened URL gets one query
        // parameter appended with '?' because the stored address has no query.
        PreferenceManager.getDefault().putString("KEY_FAQ", "https://h.example/faq");
        Intent faq = run(activity, "ndaction:tofaq()");
        assertEquals(CDWebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("https://h.example/faq?loadtimeposition=40000017", faq.getStringExtra(CDWebViewActivity.KEY_URL));

        CommonConfig.apiUrlHead = "http://127.0.0.1:9/api";
        assertEquals("http://127.0.0.1:9/help?x=1",
                run(activity, "ndaction:visit(/help?x=1)").getStringExtra(CDWebViewActivity.KEY_URL));
        // An inweb link with no address starts nothing, and the executor returns -1.
        assertEquals(-1, NdActionExecutor.executeNdAction(activity, null, "ndaction:toinweb()", null));
    }

    @Test
    public void browserLinksHandTheAddressToTheBrowser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent plain = run(activity, "ndaction:tobrowser(www.h.example/a)");
        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("http://www.h.example/a", plain.getDataString());

        UserInfo user = new UserInfo();
        user.userId = 7;
        user.nickName = "ann";
        // The signed link reads the current session for uid and nickname; the session is cleared
        // right after so later tests see no user.
        UserSession.current = user;
        Intent signed = run(activity, "ndaction:tobrowserwithparams(https://h.example/b?k=1)");
        UserSession.current = null;
        String url = signed.getDataString();
        // The URL already has a query, so the extra parameters are joined with '&'; the test pins
        // only the first added key and the last two.
        assertTrue(url, url.startsWith("https://h.example/b?k=1&osver="));
        assertTrue(url, url.endsWith("&uid=7&nickname=ann"));
        assertTrue(signed.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void theProxyLinkSwitchesTheClientsProxyAndKeepsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // enable=0 turns the proxy off and stores the choice; the read below defaults to true, so
        // a false result shows the key was written.
        run(activity, "ndaction:httpproxy(enable=0)");
        assertFalse(NetInit.Companion.isProxyEnabled());
        assertFalse(PreferenceManager.getInstance().getBoolean(HttpProxyNdAction.proxyStateKey, true));
        run(activity, "ndaction:httpproxy(enable=1)");
        assertTrue(NetInit.Companion.isProxyEnabled());
    }

    @Test
    public void theCopyLinkCopiesItsTextAndOffersWeChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the app absent, the link only shows the not-installed toast.
        run(activity, "ndaction:copywx(panda-reader)");
        assertEquals(activity.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());

        // The package is given a main activity with a launcher filter so that a launch intent for
        // it can resolve.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(wx);
        ComponentName main = new ComponentName("com.tencent.mm", "com.tencent.mm.Main");
        Shadows.shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        run(activity, "ndaction:copywx(panda-reader)");
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("panda-reader", clip.getPrimaryClip().getItemAt(0).getText().toString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open_wx).performClick();
        // The app is started from the application, not the activity, and the dialog closes once
        // its button is used.
        assertEquals("com.tencent.mm", Shadows.shadowOf(activity.getApplication()).getNextStartedActivity().getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theInstallLinkFetchesThePackageAndOpensTheInstaller() throws Exception {
        // Port 0 lets the system pick a free loopback port; the handler serves a fixed byte body
        // for the package path.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] apk = "PK-not-really-an-apk".getBytes("UTF-8");
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            NdActionExecutor.executeNdAction(activity, null, "ndaction:installsoft(software_url="
                    + url + "&software_name=Game)", null);
            Intent installer = null;
            // The download runs off the main thread, so the looper is idled and checked every 20
            // ms for up to 200 rounds, about four seconds, before the installer intent is read.
            for (int i = 0; i < 200 && installer == null; i++) {
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                installer = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(SoftInstaller.PACKAGE_TYPE, installer.getType());
            assertEquals("content", installer.getData().getScheme());
            // The package is saved in the installer's folder under the files dir, named after
            // software_name plus .apk.
            File fetched = new File(new File(activity.getFilesDir(), SoftInstaller.FOLDER), "Game.apk");
            assertEquals("PK-not-really-an-apk", new String(Files.readAllBytes(fetched.toPath()), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theDebugLinkSetsItsSwitchesAndShowsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // configdebug takes key=value pairs joined by '&', in the form of a query string.
        run(activity, "ndaction:configdebug(writelog=1&maxadshowtime=30&ignoredowngrade=1)");
        AppConfig.DebugConfig config = AppConfig.getInstance().getConfig();
        try {
            assertTrue(config.writeLog);
            assertEquals(30, config.maxAdShowTime);
            // The dialog lists each switch as name=value on its own line.
            String shown = Shadows.shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
            assertTrue(shown, shown.contains("maxAdShowTime=30\n") && shown.contains("ignoreDowngrade=true\n"));
        } finally {
            config.writeLog = false;
            config.maxAdShowTime = 0;
            config.ignoreDowngrade = false;
        }
    }

    @Test
    public void aGameLinkAsksAboutTheGameAndOpensTheStorePageOfItsApp() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserSession.current = new UserInfo();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Of the comma list, the test relies only on 702 as the game id and the last item as the
        // app package.
        NdActionExecutor.executeNdAction(activity, null,
                "ndaction:jumpwebgame(1,m,702,u,c,e,0,com.example.harbourpuzzle)", null);
        Intent[] store = new Intent[1];
        // The game request goes to the local back end, so the test polls until a store intent is
        // started.
        TestBackEnd.runUntil(() -> (store[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        UserSession.current = null;
        assertEquals("market://details?id=com.example.harbourpuzzle", store[0].getDataString());
        // Once the link has run, the state recorded for game id 702 is 1.
        assertEquals(1, common.DimenUtils.getGameState("702"));
        backEnd.stop();
    }
}
