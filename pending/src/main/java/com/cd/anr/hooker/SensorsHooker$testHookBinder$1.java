/*
 * Replaces a hooked method through Pine so that each call first marks f_ plus the method name in
 * server config. It then blocks the calling thread for 10 seconds before running the original and
 * returning its result.
 */
package com.cd.anr.hooker;

import com.tormelin.shennong.SnCommonConfig;
import com.tormelin.shennong.config.SnServerConfig;
import com.tencent.matrix.util.MatrixLog;

import org.jetbrains.annotations.Nullable;

import top.canyie.pine1.Pine;
import top.canyie.pine1.callback.MethodReplacement;

public final class SensorsHooker$testHookBinder$1 extends MethodReplacement {
    @Nullable
    @Override
    public Object replaceCall(@Nullable Pine.CallFrame param) {
        String mhtdName = param != null && param.method != null ? param.method.getName() : null;
        SnServerConfig.INSTANCE.setConfigData("f_" + mhtdName, 1);
        if (SnCommonConfig.i().r()) {
            MatrixLog.i("Matrix.SensorsHooker", "BinderProxy::" + mhtdName + "::replaceCall  --> ");
        }

        try {

            // If the sleep is interrupted, the catch only logs it and null is returned without the
            // original ever running.
            Thread.sleep(10000);

            if (param != null) {
                return param.invokeOriginalMethod();
            }
        } catch (Throwable e) {
            MatrixLog.i("Matrix.SensorsHooker", "BinderProxy::" + mhtdName + "::replaceCall  --> error : " + e);
        }
        return null;
    }
}
