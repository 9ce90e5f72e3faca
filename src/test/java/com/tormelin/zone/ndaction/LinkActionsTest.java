/*
 * Runs single ndaction links through NdActionExecutor inside a bare Robolectric activity and
 * checks what each one does: which screen it starts, what toast or dialog it shows, what share
 * text it builds and what address it passes on. Several tests clear UserSession.current first,
 * because the signed-out path differs and the session is a static field that every test sees.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.tormelin.AboutActivity;
import com.tormelin.AppSettings;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.CDWebViewActivity;
import com.tormelin.R;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.vip.VipActivity;
import com.tormelin.zone.search.SearchActivity;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import account.UserInfo;
import account.UserSession;
import java.io.File;
import java.io.FileOutputStream;

import resource.NdActionExecutor;

@RunWith(RobolectricTestRunner.class)
public class LinkActionsTest {

    @Test
    public void backAndLoginLinksRunTheirActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.current = null; // another test may have signed in

        NdActionExecutor.executeNdAction(activity, null, "ndaction:login()", null);
        // The toast is posted to the main looper, so the looper is idled before the text is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());

        NdActionExecutor.executeNdAction(activity, null, "ndaction:back()", null);
        // back() finishes the activity that ran the link.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLinkToAScreenTheAppLacksOpensNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The executor returns -1 when the link names a screen that is not there, and no activity
        // is started.
        assertEquals(-1, NdActionExecutor.executeNdAction(activity, null,
                ToVoiceCartoonNdaction.buildUrl("42"), null));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTopUpLinkAsksThenSendsASignedOutReaderToSignIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.current = null;
        NdActionExecutor.executeNdAction(activity, null,
                "ndaction:paypandacoin(message_recharge_panda_coin=Top up for this chapter?)", null);
        // The top-up link first shows an alert built from its message parameter. Pressing the
        // positive button with no session starts SwitchAccountActivity.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SwitchAccountActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSearchLinkOpensTheSearchScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.executeNdAction(activity, null, "ndaction:tosearch()", null);
        assertEquals(SearchActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShareLinkHandsItsTextToTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Parameters are percent-encoded inside the brackets. The target value reaches the started
        // intent as EXTRA_TARGET, while the decoded title, intro and address end up in the text
        // buildShareText returns.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:shareto(target=1&title=A%20book"
                + "&Intro=Good&url=https%3A%2F%2Fh.example%2Fb)", null);
        assertEquals("1", Shadows.shadowOf(activity).getNextStartedActivity()
                .getStringExtra(ShareDownUpActivity.EXTRA_TARGET));
        // Called with no arguments after the link ran. The intro comes first, and the title and
        // decoded address close the text on their own lines.
        String text = ShareDownUpActivity.buildShareText();
        assertTrue(text, text.startsWith("Sharing a book with you: Good。@"));
        assertTrue(text, text.endsWith("\nA book\nhttps://h.example/b"));
    }

    @Test
    public void aShareLinkWithBracketsInItsTitleSharesItsLinkWhole() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The encoded spaces around (new) leave literal brackets inside the link's own brackets,
        // and the address after them must still come out whole.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:shareto(target=1&title=A%20(new)%20book"
                + "&Intro=Good&url=https%3A%2F%2Fh.example%2Fb)", null);
        String text = ShareDownUpActivity.buildShareText();
        assertTrue(text, text.endsWith("\nA (new) book\nhttps://h.example/b"));
    }

    @Test
    public void aShareLinkWithoutAnAddressStillOpensTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.executeNdAction(activity, null, "ndaction:shareto(target=1&title=A%20book&Intro=Good)", null);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        // The null check keeps a missing intent from throwing here, so the assertion fails on a
        // null target instead.
        assertEquals("1", opened == null ? null : opened.getStringExtra(ShareDownUpActivity.EXTRA_TARGET));
    }

    @Test
    public void aWebPageShareWithoutAnAddressOrWithAVeryLongOneStillOpensTheShareSheet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.executeNdAction(activity, null, "ndaction:webshare(title=A%20book&Intro=Good)", null);
        assertEquals(ShareDownUpActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // An address with a 150-character path; the share text must end with it unchanged.
        String url = "https://h.example/" + "b".repeat(150);
        NdActionExecutor.executeNdAction(activity, null, "ndaction:webshare(title=A%20book&Intro=Good&url=" + url + ")", null);
        assertTrue(ShareDownUpActivity.buildShareText().endsWith(url));
    }

    @Test
    public void theAboutLinkOpensAPageWithTheVersion() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NdActionExecutor.executeNdAction(activity, null, "ndaction:about()", null);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        // The started intent is used to build AboutActivity, whose view binding holds the version
        // line.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        assertEquals("Reader, version 1.0", about.binding.versionText.getText().toString());
    }

    @Test
    public void theVipLinksOpenTheVipCentreOfTheAccount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.current = null;
        NdActionExecutor.executeNdAction(activity, null, "ndaction:tovipcenter()", null);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        // VipActivity is built from the started intent; with no session it shows the sign-in
        // message.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class, opened).setup().get();
        assertEquals("Sign in to see your VIP level",
                ((TextView) vip.findViewById(R.id.g6_page_message)).getText().toString());
    }

    @Test
    public void aPoppedUpPictureOpensItsLinkWhenTapped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes a 4 by 4 PNG to a temp file for the popup to load.
        File png = File.createTempFile("popup", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ToPopupWindowNdAction.showPopupWindow(activity, "ndaction:back()", png);
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all, idling the main
        // looper each time until the dialog appears.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50); // the picture loads in the background
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog popup = ShadowDialog.getLatestDialog();
        ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPayPageLinkSignsTheAccountIntoItsAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A signed-in user with id 7, nickname ann and head image h. The session is cleared right
        // after the link runs, so later tests start signed out.
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.nickName = "ann";
        user.userHeadImg = "h";
        UserSession.current = user;
        NdActionExecutor.executeNdAction(activity, null, "ndaction:toinpayweb(1,https://h.example/pay)", null);
        UserSession.current = null;
        // Worked example: the expected address appends uid=7, nick=ann, headurl=h and ts from
        // AppSettings.cacheTimestamp. It then adds sign, the result of NetWriter.getMd5String over
        // 7, ann, h and ts joined together.
        String ts = String.valueOf(AppSettings.cacheTimestamp);
        assertEquals("https://h.example/pay?uid=7&nick=ann&headurl=h&ts=" + ts + "&sign="
                        + NetWriter.getMd5String("7annh" + ts),
                Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra(CDWebViewActivity.KEY_URL));
    }
}
