/*
 * Drives DataRequester against a local back end started through TestBackEnd. prepare gives the
 * cache file path for a protocol, code, parameters and response class. request and pullData answer
 * through a DataCallback, while requestData returns the answer directly. An answer whose
 * resultState is 10000 is written to that path and read back by readCache; any other state reaches
 * the caller and leaves no file. Each test starts and stops the back end itself.
 */
package com.tormelin.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.tormelin.ApplicationInit;
import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class DataRequesterTest {
    @Test
    public void anAcceptedAnswerIsKeptAndReadBack() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        DataRequester requester = ApplicationInit.dataRequester;
        ContentValues params = new ContentValues();
        params.put("device", "a");
        String path = requester.prepare(Protocol.ACT, 1001, null, params, GetUserInfoResponse.class);
        // Nothing has been written to the path yet, so readCache returns null.
        assertNull(requester.readCache(Protocol.ACT, GetUserInfoResponse.class, path));

        ResponseInfo info = new ResponseInfo(7);
        Answer<GetUserInfoResponse> answer = new Answer<>();
        // The final true asks for the answer to be cached. info is handed back unchanged in
        // onPulled, which the assertSame below relies on.
        requester.request(Protocol.ACT, 1001, new NetWriter().url(1001), GetUserInfoResponse.class, info, path, answer, true);
        // Blocks until the callback has stored a response.
        TestBackEnd.runUntil(() -> answer.response.get() != null);
        assertEquals(10000, answer.response.get().resultState);
        assertSame(info, answer.info);
        assertEquals(1001, answer.code);
        assertTrue(new File(path).isFile());
        assertEquals(answer.response.get().userId, requester.readCache(Protocol.ACT, GetUserInfoResponse.class, path).userId);
        backEnd.stop();
    }

    @Test
    public void aRefusedAnswerIsGivenButNotKept() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        DataRequester requester = ApplicationInit.dataRequester;
        // These parameters make code 6010 answer with a resultState other than 10000, as the
        // asserts below show.
        String url = new NetWriter().append("Account", "nobody").append("pwd", "x").url(6010);
        String path = requester.prepare(Protocol.ACT, 6010, null, null, BaseResponse.class);

        Answer<BaseResponse> answer = new Answer<>();
        requester.pullData(Protocol.ACT, 6010, url, BaseResponse.class, null, path, answer);
        TestBackEnd.runUntil(() -> answer.response.get() != null);
        assertNotEquals(10000, answer.response.get().resultState);
        assertFalse(new File(path).exists());
        // requestData returns the refused answer synchronously and, like pullData, leaves no cache
        // file.
        assertNotEquals(10000, requester.requestData(Protocol.ACT, 6010, url, BaseResponse.class, null, path, null).resultState);
        assertFalse(new File(path).exists());

        // Without a back end there is no answer: onError hears -1.
        backEnd.stop();
        Answer<BaseResponse> none = new Answer<>();
        requester.pullData(Protocol.ACT, 6010, url, BaseResponse.class, null, path, none);
        // errorCode starts at 0, so any onError call ends the wait.
        TestBackEnd.runUntil(() -> none.errorCode != 0);
        assertEquals(-1, none.errorCode);
        assertNull(none.response.get());
    }

    /**
     * Records what a DataCallback receives. response is atomic and errorCode volatile because the
     * waiting test reads them while they may be set on another thread.
     */
    static class Answer<T> implements DataCallback<T> {
        final AtomicReference<T> response = new AtomicReference<>();
        ResponseInfo info;
        int code;
        volatile int errorCode;

        @Override
        public void onPulled(int protocolCode, T response, ResponseInfo info) {
            this.code = protocolCode;
            this.info = info;
            this.response.set(response);
        }

        @Override
        public void onError(int protocolCode, int errorCode, ResponseInfo info) {
            this.errorCode = errorCode;
        }
    }
}
