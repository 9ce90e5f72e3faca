/*
 * Runs the home screen's start-up requests against the test back end and checks that each answer
 * follows the back end's settings. The user info and the 1304 sign reminder change after
 * setSignReminder and setDefaultPage. The 601 answer's isHideGoogle follows the store country, and
 * an 8104 request carrying an androidId comes back with state 10000.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.TestBackEnd;
import com.tormelin.extend.HttpHelper;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetUserInfoResponse;
import com.tormelin.netprotocol.response.Response_1304;
import com.tormelin.netprotocol.response.Response_601;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.StoreCountryProvider;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class HomeProtocolsTest {
    /**
     * Sends one request with the given code and writer through HttpHelper and returns it parsed as
     * an instance of the answer class.
     */
    private static <T> T ask(Class<T> answer, int code, NetWriter writer) {
        return new HttpHelper().<T>newBuilder().setResponseClass(answer).setCode(code).setWriter(writer).request();
    }

    @Test
    public void theHomeScreensStartAnswersFollowTheAccountAndCountry() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        GetUserInfoResponse user = UserInfoHolder.loadUserInfo();
        long userId = user.userId;
        assertTrue(user.showNewPeople && user.isShowNoviceEntrance && user.isOpenSignPush);
        assertEquals(1, user.defaultPage);

        Response_1304 reminder = ask(Response_1304.class, 1304, new NetWriter());
        assertEquals(10000, reminder.resultState);
        assertTrue(reminder.signPushIsOpen);
        assertEquals("20:00", reminder.pushTime);
        assertNull(reminder.signPushInfo);
        backEnd.setSignReminder(userId, false, "21:30");
        reminder = ask(Response_1304.class, 1304, new NetWriter());
        assertFalse(reminder.signPushIsOpen);
        assertEquals("21:30", reminder.pushTime);
        backEnd.setDefaultPage(2);
        // Turning the reminder off shows in the user info's isOpenSignPush as well, not only in
        // the 1304 answer.
        user = UserInfoHolder.loadUserInfo();
        assertFalse(user.isOpenSignPush);
        assertEquals(2, user.defaultPage);

        StoreCountryProvider.setStoreCountryCode("DE");
        assertFalse(ask(Response_601.class, 601, new NetWriter()).isHideGoogle);
        // The back end is given lower-case "de" while the store country was set as "DE", and the
        // flag still turns on.
        backEnd.hideGooglePayIn("de");
        assertTrue(ask(Response_601.class, 601, new NetWriter()).isHideGoogle);

        NetWriter androidId = new NetWriter();
        androidId.append("androidId", "a1b2");
        assertEquals(10000, ask(BaseResponse.class, 8104, androidId).resultState);
        backEnd.stop();
    }
}
