/*
 * Tests the cache options of HttpHelper.Builder for protocol 6044, using builders from
 * HttpHelperFactory with fields set directly. useCache lets execute fall back to the kept answer
 * once the back end is stopped. cacheFirst answers from the kept answer without asking again. A
 * call cancelled right after it is built delivers nothing to its callback.
 */
package com.tormelin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.tormelin.HttpHelperFactory;
import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.response.GetRndAccountResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

import httpcall.RequestCall;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperNamesTest {
    /**
     * Each call returns a new builder for protocol 6044, parsed as GetRndAccountResponse. Settings
     * made on one builder therefore never reach the next.
     */
    private static HttpHelper.Builder<GetRndAccountResponse> request(boolean useCache) {
        HttpHelper.Builder<GetRndAccountResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.responseClass = GetRndAccountResponse.class;
        builder.protocolId = 6044;
        builder.useCache = useCache;
        return builder;
    }

    @Test
    public void useCacheGivesTheKeptAnswerWhenTheBackEndIsGone() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        assertEquals(10000, request(true).execute().resultState);
        backEnd.stop();
        // Without useCache, a stopped back end makes execute return null. The useCache call after
        // it returns the answer stored by the first call, with a 2000 ms timeout set.
        assertNull(request(false).execute());
        assertEquals(10000, request(true).setTimeout(2000L).execute().resultState);
    }

    @Test
    public void cacheFirstAnswersFromTheKeptAnswerWithoutAskingAgain() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        HttpHelper.Builder<GetRndAccountResponse> first = request(false);
        first.cacheFirst = true;
        long kept = first.execute().accountId;
        // The back end gives a different account id on a new request, as this shows. The equal id
        // below must come from the answer kept by the first cacheFirst call.
        assertNotEquals(kept, request(false).execute().accountId);
        HttpHelper.Builder<GetRndAccountResponse> again = request(false);
        again.cacheFirst = true;
        assertEquals(kept, again.execute().accountId);
        backEnd.stop();
    }

    @Test
    public void aCancelledCallDeliversNothing() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        final AtomicBoolean heard = new AtomicBoolean();
        HttpHelper.Builder<GetRndAccountResponse> builder = request(false);
        builder.callback = new ResponseCallback<GetRndAccountResponse>() {
            @Override
            public void onPulled(GetRndAccountResponse response) {
                heard.set(true);
            }

            @Override
            public void onError(int errorCode, Throwable ex) {
                heard.set(true);
            }
        };
        RequestCall<GetRndAccountResponse> call = builder.build();
        // The call is cancelled right after it is built.
        call.cancel();
        // The answer is posted to the main thread; run it once it is there.
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s, 20 ms at a time, for work to be queued on the main looper, then runs
        // it. Neither callback may have been reached.
        while (Shadows.shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(heard.get());
        backEnd.stop();
    }
}
