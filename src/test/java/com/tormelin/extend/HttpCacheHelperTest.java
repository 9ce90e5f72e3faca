/*
 * Shows that HttpHelper and HttpCacheHelper share cache files named by DataCacheUtil. A request
 * with setCacheable(true) and a cache path writes an accepted answer there. An
 * HttpCacheHelper.Builder pointed at the same file fetches it back. A second helper destroyed
 * right after its request must deliver nothing to its callback.
 */
package com.tormelin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.tormelin.TestBackEnd;
import com.tormelin.common.data.DataCacheUtil;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class HttpCacheHelperTest {
    @Test
    public void anAcceptedAnswerIsKeptAndReadBack() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The path depends on the parameters: adding one gives a different file. The writer and
        // the reader must therefore use the same code, parameters and class.
        String path = DataCacheUtil.getNdDataPath(1001, null, null, GetUserInfoResponse.class);
        ContentValues params = new ContentValues();
        params.put("account", "a");
        assertNotEquals(path, DataCacheUtil.getNdDataPath(1001, null, params, GetUserInfoResponse.class));

        HttpCacheHelper.Builder<GetUserInfoResponse> cache = new HttpCacheHelper.Builder<GetUserInfoResponse>(0)
                .responseClass(GetUserInfoResponse.class);
        // cacheFile is set directly to the path the request below writes to. fetch returns null
        // while that file holds no answer.
        cache.cacheFile = path;
        assertNull(cache.fetch());

        final AtomicReference<GetUserInfoResponse> answer = new AtomicReference<>();
        new HttpHelper().<GetUserInfoResponse>newBuilder()
                .setResponseClass(GetUserInfoResponse.class)
                .setCode(1001)
                .setCachePath(path)
                .setCacheable(true)
                .setCallback(new ResponseCallback<GetUserInfoResponse>() {
                    @Override
                    public void onPulled(GetUserInfoResponse response) {
                        answer.set(response);
                    }

                    @Override
                    public void onError(int errorCode, Throwable ex) {
                    }
                }).request();
        // Waits until onPulled has stored the answer. Only then is the cache file read back and
        // compared by userId.
        TestBackEnd.runUntil(() -> answer.get() != null);
        assertEquals(10000, answer.get().resultState);
        assertEquals(answer.get().userId, cache.fetch().userId);

        // A destroyed helper's callbacks hear nothing.
        final AtomicReference<GetUserInfoResponse> late = new AtomicReference<>();
        HttpHelper helper = new HttpHelper();
        helper.<GetUserInfoResponse>newBuilder().setResponseClass(GetUserInfoResponse.class).setCode(1001)
                .setCallback(new ResponseCallback<GetUserInfoResponse>() {
                    @Override
                    public void onPulled(GetUserInfoResponse response) {
                        late.set(response);
                    }

                    @Override
                    public void onError(int errorCode, Throwable ex) {
                    }
                }).request();
        helper.destroy();
        // The sleep leaves time for an answer to come back; late must still be null afterwards.
        Thread.sleep(1000);
        TestBackEnd.runUntil(() -> true);
        assertNull(late.get());
        backEnd.stop();
    }
}
