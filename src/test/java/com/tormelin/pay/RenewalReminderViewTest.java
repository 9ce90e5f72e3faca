/*
 * Opens the Changdu home screen against BackEndServer, with the account's VIP ended a day ago, and
 * moves to the personal tab. It checks that the renewal reminder shows on the page in front, and
 * that closing it makes request 1214 stop returning one. settle() and TestBackEnd.runUntil let
 * background requests answer between steps.
 */
package com.tormelin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.extend.HttpHelper;
import com.tormelin.home.Changdu;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.mvp.personal2.Personal2Activity;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1214;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RenewalReminderViewTest {
    /**
     * Runs ten rounds of 200 ms on the looper clock plus 50 ms of real sleep, 2 s of looper time
     * in all. This lets network threads reply and the looper run what they post.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    /**
     * A blocking request with code 1214 and an empty NetWriter; its renewalReminder is null once
     * the back end has none to show.
     */
    private static Object reminder() {
        return new HttpHelper().<Response_1214>newBuilder().setResponseClass(Response_1214.class)
                .setCode(1214).setWriter(new NetWriter()).request().renewalReminder;
    }

    @Test
    public void thePersonalTabFloatsTheRenewalReminderUntilItIsClosed() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        long userId = UserInfoHolder.loadUserInfo().userId;
        // 24 * 60 * 60 * 1000 is one day in milliseconds, so the VIP ended a day before now.
        backEnd.setVipUntil(userId, System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup();
        Changdu home = controller.get();
        settle();

        RecyclerView tabs = home.findViewById(R.id.tab_recycler);
        // Taps the fourth tab's click view; the next assert confirms that it leads to
        // Personal2Activity.
        tabs.getChildAt(3).findViewById(R.id.tab_click_view).performClick();
        settle();
        assertTrue(home.getCurrentActivity() instanceof Personal2Activity);
        // Back on the home screen (from another screen), the reminder fetched at its start goes to
        // the page in front.
        controller.pause().resume();
        // The decor view of the page in front, which holds the reminder's views.
        View page = home.getCurrentActivity().getWindow().getDecorView();
        settle();
        assertTrue(page.findViewById(R.id.message).isShown());
        assertTrue(((TextView) page.findViewById(R.id.message)).getText().toString().startsWith("Your VIP ended"));
        assertEquals("Renew", ((TextView) page.findViewById(R.id.action)).getText().toString());

        // Closed, it goes and the back end hears that it was shown: no reminder again today.
        page.findViewById(R.id.close).performClick();
        settle();
        assertFalse(page.findViewById(R.id.message).isShown());
        // The back end learns of the close in the background, so the test polls until the request
        // returns no reminder.
        TestBackEnd.runUntil(() -> reminder() == null);
        assertNull(reminder());
        // Winds the activity down and stops the back end so later tests do not share them.
        controller.pause().stop().destroy();
        backEnd.stop();
    }
}
