/*
 * Runnable that, when shouldFetch is set, synchronously requests the ad configuration as request
 * 40037. The request reports whether ads may load, whether consent is required and which SDK is
 * current. An OK response and its fetch time are stored in AdConfigHolder's static fields, and the
 * holder is marked fetched even when the request fails. Afterwards, if ads are enabled and the
 * holder has an OK response, whether new or from an earlier run, a ConfigResultTask holding this
 * task is posted.
 */
package com.tormelin.advertise;

import java.lang.ref.WeakReference;

import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_40037;
import consent.ConsentManager;
import utils.ActivityNavigator;
import com.tormelin.netprotocol.netreader.NetReader;

public class ConfigFetchTask implements Runnable {
    public final boolean shouldFetch;
    public final boolean checkOnly;
    public final int retryCount;
    public final boolean forceRefresh;
    /**
     * The constructor stores these fields unchanged. run itself reads only shouldFetch, and
     * ConfigResultTask is handed this task.
     */
    public final WeakReference callbackRef;
    public final AdConfigHolder.ConfigCallback callback;

    public ConfigFetchTask(boolean shouldFetch, boolean checkOnly, int retryCount, boolean forceRefresh, WeakReference callbackRef, AdConfigHolder.ConfigCallback callback) {
        this.shouldFetch = shouldFetch;
        this.checkOnly = checkOnly;
        this.retryCount = retryCount;
        this.forceRefresh = forceRefresh;
        this.callbackRef = callbackRef;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (shouldFetch) {
            NetWriter writer = new NetWriter();

            // Any failure while gathering parameters is swallowed. The request is still sent with
            // whichever parameters were appended before the failure.
            try {
                // 检查能否加载广告
                writer.append("canLoadAD", !AdvertiseFactory.isAdDisabled() ? 1 : 0);
                // 检查是否需要 UMP
                writer.append("needUmp", ConsentManager.instance.isUmpRequired() ? 1 : 0);
                // 检查广告平台
                AdSdkType adSdkType = AdvertiseFactory.getCurrentAdvertise().getSupportSdk();
                writer.append("adSdk", adSdkType == null ? "None" : adSdkType.name());
            } catch (Throwable ignored) {
            }

            String url = writer.url(40037);
            HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
            builder.requestCode = 40037;
            builder.url = url;
            builder.responseClass = Response_40037.class;
            // With sync set, execute returns the parsed response directly, so run blocks on the
            // network here.
            builder.sync = true;
            builder.noCache = true;

            Response_40037 response = (Response_40037) builder.execute();
            if (response != null && response.resultState == NetReader.RESULT_OK) {
                AdConfigHolder.lastFetchTime = System.currentTimeMillis();
                AdConfigHolder.response = response;
            }
            // Marked fetched on failure too, so a failed request still ends the fetch.
            AdConfigHolder.setFetched(true);
        }

        if (!AdvertiseFactory.isAdDisabled()) {
            // Reads the holder rather than the local response, so a skipped or failed fetch falls
            // back to the last successful configuration.
            Response_40037 response = AdConfigHolder.response;
            if (response != null && NetReader.RESULT_OK == response.resultState){
                // 配置请求成功后回调
                ActivityNavigator.post(new ConfigResultTask(this, response));
            }
        }
    }
}
