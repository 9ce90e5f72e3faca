/*
 * Opens list pages from ndaction links against a running test back end and checks the rows they
 * show. The helpers run a link and take the intent it started, sign an account in with a coin
 * balance, and send rewards through the HTTP layer. They also build the named page from an intent,
 * wait for its first load and read one text view out of a row. The acting user is the static
 * UserSession.current, so the order of signIn calls decides who posts, rewards or is ranked as the
 * viewer.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.activity_center.ActivityCenterAct;
import com.tormelin.bookdetail.BookDetailActivity;
import com.tormelin.bookshelf.usergrade.SamsDetailActivity;
import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.comment.CommentListActivity;
import com.tormelin.extend.HttpHelper;
import com.tormelin.interesttag.InterestTagActivity;
import com.tormelin.mvp.fans.FansActivity;
import com.tormelin.mvp.personal.AuthorActivity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40006;
import com.tormelin.zone.RewardListActivity;
import com.tormelin.zone.RowsActivity;
import com.tormelin.zone.personal.ChapterAddMoreActivity;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class LinkPagesTest {

    /**
     * Runs the link, idles the main looper so posted work runs, and returns the next started
     * intent, or null when none was started.
     */
    private static Intent run(Activity activity, String link) {
        NdActionExecutor.executeNdAction(activity, null, link, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in the account of another service's user (made on first use) and gives it coins. */
    private static long signIn(BackEndServer backEnd, String who, int coins) throws Exception {
        // The account's id is taken from the loginAsGuest call that follows the third-party login.
        // Only that id is put on the session user before the balance is set on the server.
        new AccountService().thirdPartyLogin(1, who, "token");
        UserInfo user = new UserInfo();
        user.userId = new AccountService().loginAsGuest().data.userId;
        UserSession.current = user;
        backEnd.setBalance(user.userId, coins);
        return user.userId;
    }

    private static void reward(String bookId, int coins) {
        // Sends a reward straight through HttpHelper. NetWriter builds the request from the book
        // id and coin count with the code 40006, and the result state must equal 10000.
        HttpHelper.Builder<Response_40006> builder = new HttpHelper().newBuilder();
        builder.responseClass = Response_40006.class;
        builder.url = new NetWriter().append("BookId", bookId).append("RewardNum", coins).url(40006);
        assertEquals(10000, builder.execute().resultState);
    }

    /** Opens the page the intent names and waits for its rows; returns the page. */
    private static <T extends Activity> T open(Class<T> page, Intent intent) throws Exception {
        // Fails early if the link started a different page than the one expected.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        ListView list = activity.findViewById(R.id.g6_page_list);
        TextView message = activity.findViewById(R.id.g6_page_message);
        // Waits until either rows arrive or the message view turns visible, so a page with nothing
        // to list still returns.
        TestBackEnd.runUntil(() -> list.getCount() > 0 || message.getVisibility() == android.view.View.VISIBLE);
        return activity;
    }

    private static String line(Activity page, int row, int view) {
        ListView list = page.findViewById(R.id.g6_page_list);
        // Builds the row view straight from the adapter with no recycled view, so the text is read
        // without the list laying the row out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(view)).getText().toString();
    }

    @Test
    public void personalRecordLinksShowTheAccountsOwnRecords() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserSession.current = null;
        assertEquals(SwitchAccountActivity.class.getName(),
                run(activity, "ndaction:togiftdetail()").getComponent().getClassName());

        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, "giver", 100);
        // A 30-coin reward to book 8001 is the only record, so row 0 names that book and ends with
        // the amount.
        reward("8001", 30);
        MetaDetail gifts = open(MetaDetail.class, run(activity, "ndaction:togiftdetail()"));
        assertEquals("Rewards I gave", ((TextView) gifts.findViewById(R.id.g6_page_title)).getText().toString());
        assertEquals("The Harbour Wall", line(gifts, 0, android.R.id.text1));
        assertTrue(line(gifts, 0, android.R.id.text2).endsWith("· 30"));

        MetaDetail payments = open(MetaDetail.class, run(activity, "ndaction:topaymentdetail()"));
        // No payments were made, so the payments page shows its empty message rather than rows.
        assertEquals("Nothing here yet", ((TextView) payments.findViewById(R.id.g6_page_message)).getText().toString());
        backEnd.stop();
    }

    @Test
    public void aBooksReadersAreRankedByTheCoinsTheyGave() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // fan-a gives 30 and fan-b gives 20 then 30, so fan-b ranks first with 50 and fan-a second
        // with 30. fan-b was signed in last and is the session the message addresses.
        signIn(backEnd, "fan-a", 100);
        reward("8001", 30);
        signIn(backEnd, "fan-b", 100);
        reward("8001", 20);
        reward("8001", 30);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // pull_tag 40014 sends readbyte to the fans page, while pull_tag 8001 further down opens
        // the book itself.
        FansActivity fans = open(FansActivity.class, run(activity, "ndaction:readbyte(bookid=8001&pull_tag=40014)"));
        // open may return as soon as the message is visible, so this waits again until the ranking
        // rows are in.
        TestBackEnd.runUntil(() -> ((ListView) fans.findViewById(R.id.g6_page_list)).getCount() > 0);
        String top = line(fans, 0, android.R.id.text1);
        assertTrue(top, top.matches("#1 User\\d+ · 50 coins\n#2 User\\d+ · 30 coins"));
        assertEquals("You are #1 with 50 coins. Tap to give a reward.",
                ((TextView) fans.findViewById(R.id.g6_page_message)).getText().toString());

        // type=1 with select=1 opens the reward ranking, where the per-reader amounts read 50 then
        // 30.
        RewardListActivity ranking = open(RewardListActivity.class,
                run(activity, "ndaction:viewbookinfoaction(type=1&bookid=8001&select=1)"));
        assertTrue(line(ranking, 0, android.R.id.text2).endsWith("· 50"));
        assertTrue(line(ranking, 1, android.R.id.text2).endsWith("· 30"));

        // A book's page tag opens the book; a link without a type opens nothing.
        assertEquals(BookDetailActivity.class.getName(),
                run(activity, "ndaction:readbyte(bookid=8001&pull_tag=8001)").getComponent().getClassName());
        assertEquals(-1, NdActionExecutor.executeNdAction(activity, null, "ndaction:viewbookinfoaction(bookid=8001)", null));
        backEnd.stop();
    }

    @Test
    public void aCommentIsPostedAndItsWriterCanBeBlocked() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The writer's own id is kept so the block list can be checked for it.
        long me = signIn(backEnd, "writer", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity comments = open(CommentListActivity.class, run(activity, "ndaction:tonewcomment(bookid=8002)"));
        EditText input = comments.findViewById(R.id.g6_page_input);
        input.setText("A fine blade");
        // The comment is posted through the send action on the input, and the list is polled until
        // the new row appears.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = comments.findViewById(R.id.g6_page_list);
        TestBackEnd.runUntil(() -> list.getCount() > 0);
        assertEquals("A fine blade", line(comments, 0, android.R.id.text2));

        // Clicking row 0 opens a popup menu, taken from the application shadow. Its black_btn adds
        // the comment's writer to the list that MessageMetaDBHelper.checkUserIsInBlank reads.
        list.performItemClick(null, 0, 0);
        PopupWindow menu = Shadows.shadowOf(comments.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.black_btn).performClick();
        TestBackEnd.runUntil(() -> MessageMetaDBHelper.checkUserIsInBlank(String.valueOf(me)));
        assertTrue(MessageMetaDBHelper.checkUserIsInBlank(String.valueOf(me)));
        backEnd.stop();
    }

    @Test
    public void theEnterKeyPostsTheCommentOnce() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, "typist", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommentListActivity comments = open(CommentListActivity.class, run(activity, "ndaction:tonewcomment(bookid=8002)"));
        EditText input = comments.findViewById(R.id.g6_page_input);
        ListView list = comments.findViewById(R.id.g6_page_list);
        // The count before posting is kept, so the final check can prove the Enter down and up
        // pair added exactly one comment.
        int before = list.getCount();
        input.setText("A fine blade");
        // Both a key-down and a key-up of Enter are sent, and together they must post only once.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        TestBackEnd.runUntil(() -> list.getCount() > before);
        // A later comment shows once the posts before it are in.
        input.setText("Then a second");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackEnd.runUntil(() -> "Then a second".equals(line(comments, list.getCount() - 1, android.R.id.text2)));
        // One row from the Enter press and one from the send action make before + 2.
        assertEquals(before + 2, list.getCount());
        backEnd.stop();
    }

    @Test
    public void messageLinksOpenTheTalkWithAUserAndTheirProfile() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // other signs in first only to create a second account; me signs in last and stays the
        // session user.
        long other = signIn(backEnd, "other", 0);
        signIn(backEnd, "me", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SamsDetailActivity talk = open(SamsDetailActivity.class,
                run(activity, "ndaction:readmsg(userid=" + other + "&nick=Other&headurl=h)"));
        // The problem link is run on the talk screen itself, and the next message sent there
        // carries its name as a [Payment] prefix.
        NdActionExecutor.executeNdAction(talk, null, "ndaction:toselectproblem(Payment)", null);
        EditText input = talk.findViewById(R.id.g6_page_input);
        input.setText("Hello");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        TestBackEnd.runUntil(() -> ((ListView) talk.findViewById(R.id.g6_page_list)).getCount() > 0);
        assertEquals("[Payment] Hello", line(talk, 0, android.R.id.text2));

        // The profile link is run on the plain activity. The intent it starts carries the nickname
        // User plus the id, not the Other given in the link.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:readusermessage(userid=" + other + "&nick=Other)", null);
        Intent[] profile = new Intent[1];
        TestBackEnd.runUntil(() -> (profile[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(UserMessageActivity.class.getName(), profile[0].getComponent().getClassName());
        assertEquals("User" + other, profile[0].getStringExtra("nickname"));
        backEnd.stop();
    }

    @Test
    public void listLinksOpenTheirPages() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, "lister", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The author page needs authorid; the same link without it is not handled and returns -1.
        RowsActivity author = open(AuthorActivity.class, run(activity, "ndaction:toauthorpage(bookid=8002&authorid=x)"));
        assertEquals("Salt and Iron", line(author, 0, android.R.id.text1));
        assertEquals(-1, NdActionExecutor.executeNdAction(activity, null, "ndaction:toauthorpage(bookid=8002)", null));

        RowsActivity update = open(ChapterAddMoreActivity.class, run(activity, "ndaction:bookaddupdate(bookId=8002)"));
        assertEquals("Chapter 3 The Road", line(update, 0, android.R.id.text1));

        // Row 1 of the tags is Fantasy. After the click, its second line is polled until it ends
        // with chosen.
        InterestTagActivity tags = open(InterestTagActivity.class, run(activity, "ndaction:tointeresttags()"));
        assertEquals("Fantasy", line(tags, 1, android.R.id.text1));
        ((ListView) tags.findViewById(R.id.g6_page_list)).performItemClick(null, 1, 1);
        TestBackEnd.runUntil(() -> line(tags, 1, android.R.id.text2).endsWith("chosen"));
        assertEquals("2 books · chosen", line(tags, 1, android.R.id.text2));

        // Registers the welfare-centre activity on the back end with a time one hour ahead (3 600
        // 000 ms), so the activity centre has a row to show.
        backEnd.runActivity("ndaction:towelfarecenter()", "", System.currentTimeMillis() + 3600000);
        RowsActivity centre = open(ActivityCenterAct.class, run(activity, "ndaction:toactivitycenter()"));
        assertEquals("Activity", line(centre, 0, R.id.activity_title));
        backEnd.stop();
    }

    @Test
    public void anAdultBookAsksTheReadersAgeOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This test has no back end. The first adult book shows an age dialog, and confirm_button2
        // lets it open BookDetailActivity.
        NdActionExecutor.executeNdAction(activity, null, "ndaction:readbyte18(bookid=8003&pull_tag=8001)", null);
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.confirm_button2).performClick();
        assertEquals(BookDetailActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Confirmed once, the next such book opens at once.
        assertEquals(BookDetailActivity.class.getName(),
                run(activity, "ndaction:readbyte18(bookid=8004&pull_tag=8001)").getComponent().getClassName());
    }
}
