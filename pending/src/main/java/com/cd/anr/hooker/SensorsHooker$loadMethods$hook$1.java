/*
 * Replaces a hooked method through Pine: each call marks the method as hit in server config under
 * f_ plus its name, optionally logs, and then runs the original. An onForeground call made on the
 * main thread is moved to the Matrix handler thread and returns null at once. Every other call
 * runs inline and returns the original's result.
 */
package com.cd.anr.hooker;

import android.text.TextUtils;

import com.tormelin.shennong.SnCommonConfig;
import com.tormelin.shennong.config.SnServerConfig;
import com.tencent.matrix.util.MatrixHandlerThread;
import com.tencent.matrix.util.MatrixLog;
import com.tencent.matrix.util.MatrixUtil;

import org.jetbrains.annotations.Nullable;

import top.canyie.pine1.Pine;
import top.canyie.pine1.callback.MethodReplacement;

public final class SensorsHooker$loadMethods$hook$1 extends MethodReplacement {
    @Nullable
    @Override
    public Object replaceCall(@Nullable Pine.CallFrame param) {
        String mhtdName = param != null && param.method != null ? param.method.getName() : null;
        // When param or its method is null, string concatenation makes the key "f_null".
        SnServerConfig.INSTANCE.setConfigData("f_" + mhtdName, 1);
        if (SnCommonConfig.i().r()) {
            MatrixLog.i("Matrix.SensorsHooker", "sensorsdata.analytics" + "  " + mhtdName + "::replaceCall  --> ");
        }

        if (TextUtils.equals("onForeground", mhtdName) && MatrixUtil.isMainThread()) {
            // The caller receives null right away; the original runs later on the handler thread
            // with the same frame.
            MatrixHandlerThread.getDefaultHandler().post(() ->
            {
                try {
                    if (param != null) {
                        param.invokeOriginalMethod();
                    }
                } catch (Throwable e) {
                    // Errors from the deferred call are rethrown unchanged on the handler thread
                    // rather than logged.
                    throw rethrow(e);
                }
            });
        } else {
            try {

                if (param != null) {
                    return param.invokeOriginalMethod();
                }
            } catch (Throwable e) {
                // Inline failures are only logged, and the call then returns null instead of
                // throwing to the caller.
                MatrixLog.i("Matrix.SensorsHooker", "sensorsdata.analytics" + "  " + mhtdName + "::replaceCall  --> error : " + e);
            }
        }

        return null;
    }

    // Rethrows any throwable unchecked, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
