/*
 * Tests the asynchronous path of HttpHelper.Builder against the test back end, using builders from
 * HttpHelperFactory with fields set directly. With a callback set, execute returns null and the
 * answer arrives later through onPulled. UserInfoHolder.refresh fills its user info the same way.
 * A stopped back end makes onError receive -1.
 */
package com.tormelin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.HttpHelperFactory;
import com.tormelin.TestBackEnd;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetRndAccountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    @Test
    public void aCallbackGetsTheAnswerOnTheMainThread() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        final AtomicReference<GetRndAccountResponse> answer = new AtomicReference<>();
        HttpHelper.Builder<GetRndAccountResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.analysisClass = GetRndAccountResponse.class;
        builder.retryTimes = 6044;
        builder.setNetWriter(new NetWriter());
        builder.callback = new ResponseCallback<GetRndAccountResponse>() {
            @Override
            public void onPulled(GetRndAccountResponse response) {
                answer.set(response);
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
            }
        };
        // With a callback set, execute returns null, and the answer comes only through onPulled.
        assertNull(builder.execute());
        TestBackEnd.runUntil(() -> answer.get() != null);
        assertEquals(10000, answer.get().resultState);

        // The user info that the account screens read comes the same way.
        UserInfoHolder.refresh();
        // getUserInfo stays null until the refresh has been answered, so the wait ends on the back
        // end's reply.
        TestBackEnd.runUntil(() -> UserInfoHolder.getUserInfo() != null);
        assertEquals(10000, UserInfoHolder.getUserInfo().resultState);
        backEnd.stop();
    }

    @Test
    public void anUnreachableBackEndIsAnErrorWithoutStatus() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The back end is started and stopped at once, so nothing answers the request.
        backEnd.stop();
        final AtomicInteger code = new AtomicInteger(0);
        HttpHelper.Builder<BaseResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.INSTANCE);
        builder.analysisClass = BaseResponse.class;
        builder.retryTimes = 1001;
        builder.callback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onPulled(BaseResponse response) {
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
                code.set(errorCode);
            }
        };
        builder.execute();
        // code starts at 0, so any error ends the wait. The expected -1 is the value given when no
        // answer came back.
        TestBackEnd.runUntil(() -> code.get() != 0);
        assertEquals(-1, code.get());
    }
}
