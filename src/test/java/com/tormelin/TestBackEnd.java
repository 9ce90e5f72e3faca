package com.tormelin;

import android.content.Context;
import android.os.Looper;

import com.tormelin.common.CommonConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubs.server.BackEndServer;

/**
 * Runs the app's start and points its back-end address setting at a fresh stand-in back end.
 */
public final class TestBackEnd {
    public static BackEndServer start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        BackEndServer backEnd = BackEndServer.start(app.getString(R.string.request_key));
        CommonConfig.apiUrlHead = backEnd.url();
        return backEnd;
    }
}
