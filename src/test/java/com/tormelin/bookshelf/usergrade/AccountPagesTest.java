/*
 * Runs account screens against a local test back end, started before each test and stopped after
 * it. The platform sign-in state is also cleared before each test. One helper signs an account in
 * and makes it the session user; another opens a screen the way an in-app link would. The tests
 * cover binding a platform account then signing in through it, an authorization that is not
 * granted, redeeming a coin code twice, mailing and then changing a forgotten password, and
 * renaming the user and loading the head picture.
 */
package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.share.PlatformMapper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;
import stubs.signin.PlatformSignIn;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    /**
     * A fresh back end per test, so accounts, codes and mail never carry over between tests.
     */
    private BackEndServer backEnd;

    @Before
    public void setUp() throws Exception {
        backEnd = TestBackEnd.start();
        // Clears any platform sign-in set by an earlier test, so a platform signs in only where a
        // test sets it.
        PlatformSignIn.StandIn.clear();
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test start its own back end.
        backEnd.stop();
    }

    /** Registers the account and makes it the one the app runs under. */
    static UserInfo signedIn(String name, String pwd) throws Exception {
        AccountService service = new AccountService();
        // 0 is the success code; the test fails here if the back end rejects the login.
        assertEquals(0, service.loginWithPwdHash(name, pwd));
        UserInfo account = service.fetchAccountInfo(name, pwd);
        // Later screens and assertions read UserSession.current, so the fetched account must be
        // made current before any page opens.
        UserSession.setCurrent(account);
        return account;
    }

    /** Runs the link from a screen and opens the screen it starts. */
    static <T extends Activity> T openByLink(String link, Class<T> screen) {
        // A blank activity serves only as the launcher. The link's resulting intent is then used
        // to build the target screen, so that screen sees whatever extras the link set.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.executeNdAction(from, null, link, null);
        // If the link starts nothing, opened is null and the next line throws.
        Intent opened = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(screen, opened).setup().get();
    }

    @Test
    public void bindingAPlatformAccountLetsItSignInToTheSameAccount() throws Exception {
        UserInfo account = signedIn("pia_1", "secret1");
        // Arranges for Facebook authorization to succeed with platform id "fb-77" and the name
        // "Pia".
        PlatformSignIn.StandIn.signIn(PlatformMapper.FACEBOOK, "fb-77", "Pia");
        BindAccountActivity page = openByLink("ndaction:bindthirdaccount()", BindAccountActivity.class);
        // Before any binding, the first row is Facebook and it is not bound.
        BindAccountActivity.AccountItem facebook = page.adapter.getItems().get(0);
        assertEquals(PlatformMapper.FACEBOOK, facebook.type);
        assertFalse(facebook.bound);

        page.authorize(facebook);
        // Binding completes asynchronously, so this waits until the row reports bound.
        TestBackEnd.runUntil(() -> facebook.bound);
        assertEquals("fb-77", account.facebookId);
        assertEquals("Bound", ShadowToast.getTextOfLatestToast());
        // Bound rows go last.
        assertTrue(page.adapter.getItems().get(page.adapter.getItems().size() - 1).bound);

        AccountService other = new AccountService();
        // A separate AccountService signs in by Facebook's type code and the bound id. An empty
        // name and password then fetch that session's account, which must be pia_1.
        assertEquals(0, other.thirdPartyLogin(PlatformMapper.toTypeCode(PlatformMapper.FACEBOOK), "fb-77", "token"));
        assertEquals("pia_1", other.fetchAccountInfo("", "").account);
    }

    @Test
    public void aPlatformTheUserDoesNotAuthorizeBindsNothing() throws Exception {
        signedIn("rita_1", "secret1");
        BindAccountActivity page = openByLink("ndaction:bindthirdaccount()", BindAccountActivity.class);
        // The second row. No platform sign-in was arranged in this test, so authorizing it ends in
        // the cancellation toast and nothing is bound.
        BindAccountActivity.AccountItem twitter = page.adapter.getItems().get(1);
        page.authorize(twitter);
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The authorization was cancelled", ShadowToast.getTextOfLatestToast());
        assertFalse(twitter.bound);
    }

    @Test
    public void aRedeemCodeAddsItsCoinsOnce() throws Exception {
        UserInfo account = signedIn("sara_1", "secret1");
        int before = account.money;
        // Issues a code worth 30 coins on the back end.
        String code = backEnd.issueCoinCode(30, false);
        CodeCheckActivity page = openByLink("ndaction:tocodecheck(x=1)", CodeCheckActivity.class);
        page.codeInput.setText(code);
        page.submitView.performClick();
        // A successful redeem finishes the page, with result code 4081.
        TestBackEnd.runUntil(page::isFinishing);
        // The coins are read from UserSession.current, so the session user itself is updated, not
        // just the local account object.
        assertEquals(before + 30, UserSession.current.money);
        assertEquals(4081, Shadows.shadowOf(page).getResultCode());

        CodeCheckActivity again = openByLink("ndaction:tocodecheck(x=1)", CodeCheckActivity.class);
        again.codeInput.setText(code);
        // Clearing toasts means the wait below can only end on a toast raised by this second
        // submit.
        ShadowToast.reset();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        again.submitView.performClick();
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This code is not valid or has been used", ShadowToast.getTextOfLatestToast());
        // A rejected code leaves the page open.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aForgottenPasswordIsMailedAndThenChanged() throws Exception {
        signedIn("tina_1", "secret1");
        backEnd.setEmail("tina_1", "tina@mail.example");
        Intent intent = new Intent().putExtra("account", "tina_1").putExtra("isAutoAccount ", false);
        ResetPasswardActivity page = Robolectric.buildActivity(ResetPasswardActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ResetPasswardActivity.class)).setup().get();
        page.forgetPW.performClick();
        // The email field is found by walking up two parents from the positive button and taking
        // the second child's first child. A change to the dialog's view tree breaks these casts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) ((LinearLayout) ((LinearLayout) dialog.findViewById(android.R.id.button1).getParent().getParent())
                .getChildAt(1)).getChildAt(0)).setText("tina@mail.example");
        dialog.findViewById(android.R.id.button1).performClick();
        TestBackEnd.runUntil(() -> !dialog.isShowing());
        // The mail's last word is taken as the new password, so this relies on the mail ending
        // with it.
        String mail = backEnd.mailTo("tina@mail.example");
        String mailed = mail.substring(mail.lastIndexOf(' ') + 1);
        // The mailed password signs in at once, with code 0.
        assertEquals(0, new AccountService().loginByPassword("tina_1", mailed, 1).code);

        page.oldPW.setText(mailed);
        page.newPassowrd.setText("secret9");
        page.newPassowrdAgin.setText("secret9");
        // Submits the change with the mailed password as the old one.
        page.onClickup();
        TestBackEnd.runUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(page).getResultCode());
        assertEquals(0, new AccountService().loginByPassword("tina_1", "secret9", 1).code);
        // After the change the mailed password fails, with code 2.
        assertEquals(2, new AccountService().loginByPassword("tina_1", mailed, 1).code);
    }

    @Test
    public void aNewNameIsSavedAndTheHeadPictureShows() throws Exception {
        UserInfo account = signedIn("una_1", "secret1");
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), UserEditActivity.class)
                .putExtra("name", account.nickName).putExtra("userImg", account.getHeadUrl());
        UserEditActivity page = Robolectric.buildActivity(UserEditActivity.class, profile).setup().get();
        ListView rows = page.findViewById(R.id.g6_page_list);
        // Row 1 opens the name editor for a result. Row 0, used later, opens the head picture
        // screen.
        rows.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(page).getNextStartedActivityForResult();
        UserEditNameActivity name = Robolectric.buildActivity(UserEditNameActivity.class, edit.intent).setup().get();
        name.nameEt.setText("Una Lee");
        name.saveName();
        assertEquals("Una Lee", Shadows.shadowOf(name).getResultIntent().getStringExtra("name"));
        // Robolectric doesn't pass results between activities, so the editor's result intent is
        // delivered to the profile page by hand.
        Shadows.shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, Shadows.shadowOf(name).getResultIntent());
        // The page sets its own result only after the rename is handled, so this waits for that.
        TestBackEnd.runUntil(() -> Shadows.shadowOf(page).getResultIntent() != null);
        assertEquals("Una Lee", UserSession.current.nickName);
        // Fetching again from the back end confirms the new name was saved there, not only in the
        // session.
        assertEquals("Una Lee", new AccountService().fetchAccountInfo("", "").nickName);

        rows.performItemClick(null, 0, 0);
        Intent head = Shadows.shadowOf(page).getNextStartedActivity();
        UserHeadActivity picture = Robolectric.buildActivity(UserHeadActivity.class, head).setup().get();
        TestBackEnd.runUntil(() -> picture.imageView.getDrawable() != null);
        // The drawable appears asynchronously, and once loaded its intrinsic width must be 240.
        assertEquals(240, picture.imageView.getDrawable().getIntrinsicWidth());
    }
}
