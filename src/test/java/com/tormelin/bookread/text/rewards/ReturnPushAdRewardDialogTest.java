/*
 * Runs the offer dialog that a reward answer can end with, against the test back end. The first
 * test opens the reader on a chapter, fetches that chapter's reward answer with a synchronous 1037
 * request and passes it to WatchAdDialogPresenter.handleResponse. It then checks that
 * ReturnPushAdRewardDialog shows its title and daily count, that its action reports no ad while
 * the dialog stays open, and that close removes the fragment. The second test checks how
 * RewardViewHolder parses comma-separated chapter ids.
 */
package com.tormelin.bookread.text.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.advertise.WatchAdDialogPresenter;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1037;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;
import stubs.server.BackEndServer;

/** The half-screen offer of one more chapter for one more ad, which a reward answer may end with. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturnPushAdRewardDialogTest {
    @Test
    public void theOfferOfAnotherAdTakesTheNoAdPathWithNoFill() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // A guest login supplies the user whose balance of 5 the back end holds before the reader
        // opens.
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 5);
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8001").putExtra("chapterIndex", 0)).setup();
        TextViewerActivity reader = controller.get();
        // The wait requires msg_unlock to exist and to be attached to a parent, meaning the
        // chapter's pay panel is up.
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.msg_unlock) != null
                && reader.findViewById(R.id.msg_unlock).getParent() instanceof ViewGroup);
        String chapterId = reader.getCurrentBookChapterInfo().getChapterId();

        // The reward answer of an ad watched for the chapter, as the watch dialog asks for it.
        HttpHelper.Builder<Response_1037> request = new HttpHelper().newBuilder();
        request.responseClass = Response_1037.class;
        request.protocolCode = 1037;
        request.setNetWriter(new NetWriter().append("bookId", "8001").append("chapterId", chapterId));
        request.sync = true;
        Response_1037 answer = request.execute();
        // The answer names the chapter just opened as the rewarded one.
        assertEquals(chapterId, answer.rewardChapterIds);
        new WatchAdDialogPresenter(reader).handleResponse(answer);

        // handleResponse may add the offer fragment later, so the test waits for
        // ReturnPushAdRewardDialog.TAG in the fragment manager.
        TestBackEnd.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag(ReturnPushAdRewardDialog.TAG) != null);
        ReturnPushAdRewardDialog offer = (ReturnPushAdRewardDialog) reader.getSupportFragmentManager()
                .findFragmentByTag(ReturnPushAdRewardDialog.TAG);
        Dialog dialog = offer.getDialog();
        assertEquals("One more chapter", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
        // The content text ends with how many offers are left today, 2 in this case.
        assertTrue(((TextView) dialog.findViewById(R.id.content_text)).getText().toString().endsWith("(2 left today)"));

        // Resetting the toast record means the wait below sees only the toast that the tap raises.
        ShadowToast.reset();
        dialog.findViewById(R.id.panel_action).performClick();
        TestBackEnd.runUntil(() -> ShadowToast.getLatestToast() != null);
        // No ad is filled here, so the action shows the no-ad string and the dialog stays up.
        assertEquals(reader.getString(R.string.advertise_no_ad), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // The close tap removes the fragment, which the wait checks by looking up its tag.
        dialog.findViewById(R.id.close_im).performClick();
        TestBackEnd.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag(ReturnPushAdRewardDialog.TAG) == null);
        // The activity and the back end are torn down so they do not carry over into later tests.
        controller.pause().stop().destroy();
        backEnd.stop();
    }

    @Test
    public void theRewardedChaptersAreReadItemByItem() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The holder needs only a context, so a bare FragmentActivity is enough.
        ReturnPushAdRewardDialog.RewardViewHolder holder = new ReturnPushAdRewardDialog.RewardViewHolder(screen.get());
        // Ids are matched whole after splitting on commas and trimming. "15" matches in "12, 15",
        // "12" does not match "125", and a list of only commas matches nothing.
        assertTrue(holder.containsChapterId("12, 15", "15"));
        assertFalse(holder.containsChapterId("125", "12"));
        assertFalse(holder.containsChapterId(",,", "12"));
        // The first id is trimmed, so " 15,20" gives "15". An empty first item gives null rather
        // than falling through to the next id.
        assertEquals("15", holder.parseFirstChapterId(" 15,20"));
        assertNull(holder.parseFirstChapterId(",20"));
        screen.pause().stop().destroy();
    }
}
