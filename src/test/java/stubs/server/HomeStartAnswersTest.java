/*
 * Runs client request code against the in-process BackEndServer started by TestBackEnd, and checks
 * its answers for the home screen's start: renewal reminder, activity tab, coin shop title,
 * topics, pushing a book to the shelf and the shelf's top list. Each test starts the server,
 * changes its state through setters, asks through the real HttpHelper request builder and reads
 * the typed response. Each test stops the server at its end. Asynchronous work is waited on with
 * TestBackEnd.runUntil, or by idling the main looper.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.TestBackEnd;
import com.tormelin.bookshelf.BookShelfItem;
import com.tormelin.extend.HttpHelper;
import com.tormelin.home.Changdu;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response90185;
import com.tormelin.netprotocol.response.Response_10011;
import com.tormelin.netprotocol.response.Response_1214;
import com.tormelin.netprotocol.response.Response_3525;
import com.tormelin.netprotocol.response.Response_35251;
import com.tormelin.netprotocol.response.TabRecommendResponse;
import com.tormelin.netprotocol.response.TopicQuickResponse;
import com.tormelin.pay.RenewalReminderController;
import com.tormelin.zone.ndaction.PushToShelfNdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.data.dao.ShelfDao;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

@RunWith(RobolectricTestRunner.class)
public class HomeStartAnswersTest {
    /**
     * Sends the given protocol code with an empty NetWriter and parses the answer into the given
     * response class; this synchronous call is what most assertions here rely on.
     */
    private static <T> T ask(Class<T> answer, int code) {
        return new HttpHelper().<T>newBuilder().setResponseClass(answer).setCode(code).setWriter(new NetWriter()).request();
    }

    /**
     * Turns the controller's callback API into a plain return value. One-element arrays let the
     * lambda write its result, and runUntil waits until the callback has set done. A null result
     * means the callback reported no reminder.
     */
    private static Response_1214 reminder(RenewalReminderController controller) throws InterruptedException {
        Response_1214[] got = new Response_1214[1];
        boolean[] done = new boolean[1];
        controller.requestReminder(r -> {
            got[0] = r;
            done[0] = true;
            return Unit.INSTANCE;
        });
        TestBackEnd.runUntil(() -> done[0]);
        return got[0];
    }

    @Test
    public void theRenewalReminderFollowsTheVipTimeUntilShown() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        long userId = UserInfoHolder.loadUserInfo().userId;
        RenewalReminderController controller = new RenewalReminderController(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        // VIP still runs for another day, so no reminder is expected.
        backEnd.setVipUntil(userId, System.currentTimeMillis() + BackEndServer.DAY);
        assertNull(reminder(controller));

        // VIP ended a day ago, so the server answers with the RENEW stage and the link to the VIP
        // page.
        backEnd.setVipUntil(userId, System.currentTimeMillis() - BackEndServer.DAY);
        Response_1214 shown = reminder(controller);
        assertEquals(BackEndServer.RENEW, shown.renewalReminder.stage);
        assertEquals("ndaction:tovip()", shown.renewalReminder.ndAction);
        // applyReminder reports the reminder as shown. The server may see this later, so the test
        // polls code 1214 directly until no reminder comes back, and only then checks that the
        // controller also gets none.
        controller.applyReminder(shown);
        TestBackEnd.runUntil(() -> ask(Response_1214.class, 1214).renewalReminder == null);
        assertNull(reminder(controller));
        backEnd.stop();
    }

    @Test
    public void theActivityTabAndTheCoinShopsTitleFollowTheBackEndsSettings() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // With no activity running, the tab is hidden and the client is told to ask again after
        // ASK_AGAIN_SECONDS.
        TabRecommendResponse none = ask(TabRecommendResponse.class, 160);
        assertFalse(none.isShow);
        assertEquals(BackEndServer.ASK_AGAIN_SECONDS, none.nextUpdateTimeSpan);

        // An activity ending 60 seconds from now shows the tab. The next update is due within the
        // remaining time, and the tab's timestamp is that end in seconds (end / 1000).
        long end = System.currentTimeMillis() + 60000;
        backEnd.runActivity("ndaction:toactivitycenter()", "", end);
        TabRecommendResponse running = ask(TabRecommendResponse.class, 160);
        assertTrue(running.isShow);
        assertTrue(running.nextUpdateTimeSpan <= 60);
        assertEquals(end / 1000, running.tabInfo.utcDateTimeStamp);
        // An end time already past hides the tab again.
        backEnd.runActivity("ndaction:toactivitycenter()", "", System.currentTimeMillis() - 1);
        assertFalse(ask(TabRecommendResponse.class, 160).isShow);

        backEnd.setCoinShopTitle("Top up");
        assertEquals("Top up", ask(Response_10011.class, 10011).coinShopTitle);
        backEnd.stop();
    }

    @Test
    public void aBookTheHomeScreenIsAskedToOpenComesOntoTheShelf() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The stub serves two topics; the first links to the voice player for book 9001.
        TopicQuickResponse topics = ask(TopicQuickResponse.class, 10004);
        assertEquals(2, topics.topics.size());
        assertEquals("ndaction:tovoiceplayer(id=9001&type=0)", topics.topics.get(0).detailActionUrl);

        AbstractActivityGroupTest.allowLocalActivities();
        // The VIEW intent for book 9001 is aimed directly at the Changdu home activity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("view://book?bookid=9001"))
                .setClass(RuntimeEnvironment.getApplication(), Changdu.class);
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class, view).setup();
        Changdu home = controller.get();
        // As on a device, time passes: the home screen launches its shelf tab after its first frame.
        for (int i = 0; i < 100 && !shows(home.getWindow().getDecorView(), "The Lighthouse Keeper"); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The shelf database now holds book 9001 with the 3 chapters the server reported.
        List<BookShelfItem> books = ShelfDao.getInstance().getByBookId("9001");
        assertEquals(3, books.get(0).chapterNum);
        assertTrue(shows(home.getWindow().getDecorView(), "The Lighthouse Keeper"));

        // A book id the server doesn't know gives BAD_REQUEST and no shelf info.
        Response90185 unknown = PushToShelfNdAction.requestBookShelfInfo("404", -1);
        assertEquals(BackEndServer.BAD_REQUEST, unknown.resultState);
        assertNull(unknown.bookShelfInfo);
        // The home screen closes, so that its late work (a user-info update) finds it gone.
        controller.pause().stop().destroy();
        backEnd.stop();
    }

    @Test
    public void theShelfsTopListsTheBooksHeldByPages() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // Code 3525 returns the first page of the top list: 2 books and no further pages.
        Response_3525.TopBooks top = ask(Response_3525.class, 3525).topRes.topBooks;
        assertEquals(2, top.total);
        assertFalse(top.hasMore);
        assertEquals("Night Train", top.books.get(1).bookName);
        // Page 2, asked with code 35251, returns an empty list, in line with hasMore being false.
        NetWriter page2 = new NetWriter();
        page2.append("PageIndex", 2);
        Response_35251 next = new HttpHelper().<Response_35251>newBuilder().setResponseClass(Response_35251.class)
                .setCode(35251).setWriter(page2).request();
        assertTrue(next.topRes.books.isEmpty());
        backEnd.stop();
    }

    /**
     * Walks the view tree depth first and returns true if any TextView whose text equals the
     * string is shown. A hidden match returns false and the search carries on through its
     * siblings. contentEquals compares styled text by its characters.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
