/*
 * Checks DevicePresenter against a stub view that counts waiting: showLoading adds one and
 * hideWaiting takes one away. A count of -1 therefore means the presenter hid the waiting once
 * without showing it, and 0 means the two calls balanced or neither ran. Each test that needs an
 * account sets UserSession.current by hand and puts null back at the end. The tests cover a device
 * list answer, a load with no account, a logout the test back end refuses, and a logout handled
 * with no answer at all.
 */
package com.tormelin.mvp.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.Looper;

import com.tormelin.TestBackEnd;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.response.Response_6011;
import com.tormelin.netprotocol.response.Response_6011_Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import account.UserInfo;
import account.UserSession;
import devicelist.DeviceItem;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class DevicePresenterTest {
    private static final class View implements DeviceContract.DeviceView {
        Response_6011 shown;
        DeviceItem removed;
        /**
         * Net count of showLoading calls minus hideWaiting calls.
         */
        int waiting;

        @Override
        public void showDevices(Response_6011 object) {
            shown = object;
        }

        @Override
        public void onBlockChanged(DeviceItem device) {
        }

        @Override
        public void setSwitchState(boolean isSelected) {
        }

        @Override
        public void onDeviceRemoved(DeviceItem item) {
            removed = item;
        }

        @Override
        public void hideWaiting() {
            waiting--;
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void handleNdAction(String actionString) {
        }

        @Override
        public void showMessageById(int id) {
        }

        @Override
        public void showLoading() {
            waiting++;
        }

        @Override
        public void showMessage(String message) {
        }
    }

    /**
     * Builds one device answer item with only its guid and blocked flag set.
     */
    private static Response_6011_Item device(String guid, boolean blocked) {
        Response_6011_Item item = new Response_6011_Item();
        item.deviceGuid = guid;
        item.isBlock = blocked;
        return item;
    }

    @Test
    public void theAccountKeepsHowManyOfItsDevicesAreNotBlocked() {
        UserInfo user = new UserInfo();
        user.userId = 7;
        user.account = "anna";
        user.password = "";
        UserSession.setCurrent(user);
        View view = new View();
        DevicePresenter presenter = new DevicePresenter(view);

        Response_6011 response = new Response_6011();
        response.resultState = 10000;
        response.items = new java.util.ArrayList<>();
        response.items.add(device("a", false));
        response.items.add(device("b", true));
        response.items.add(device("c", false));
        // Of the three devices only "a" and "c" are unblocked, so the account should end with an
        // unblocked count of 2.
        presenter.processDevices(response);

        assertSame(response, view.shown);
        assertEquals(2, UserSession.current.unblockedDeviceCount);
        // processDevices hides the waiting once without having shown it, hence -1.
        assertEquals(-1, view.waiting);
        UserSession.setCurrent(null);
    }

    @Test
    public void withNoAccountTheListIsNotAskedForAndTheWaitingEnds() {
        UserSession.setCurrent(null);
        View view = new View();
        new DevicePresenter(view).loadDevices();
        // loadDevices may post its work to the main looper, so the queue is drained before the
        // view is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertNull(view.shown);
        assertEquals(0, view.waiting);
    }

    @Test
    public void aRefusedLogoutLeavesTheDeviceListed() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserInfo user = new UserInfo();
        // The session's user id is copied from the back end's own account, so the logout is made
        // as a user the back end knows.
        user.userId = UserInfoHolder.loadUserInfo().userId;
        UserSession.setCurrent(user);
        View view = new View();
        new DevicePresenter(view).logoutDevice(new DeviceItem(device("elsewhere", false)));
        TestBackEnd.runUntil(() -> view.waiting == 0);

        // The refusal reaches the user as a toast only, and the view's removal callback is never
        // called.
        assertEquals("No such device", ShadowToast.getTextOfLatestToast());
        assertNull(view.removed);
        UserSession.setCurrent(null);
        backEnd.stop();
    }

    @Test
    public void aLogoutWithNoAnswerKeepsTheDeviceAndEndsTheWaiting() {
        View view = new View();
        // A null answer goes straight through the static handler: no device is removed and the
        // waiting is hidden once, hence -1.
        DevicePresenter.handleLogoutResponse(new DevicePresenter(view), new DeviceItem(device("a", false)), null);

        assertNull(view.removed);
        assertEquals(-1, view.waiting);
    }
}
