/*
 * Turns ad lifecycle events into LoadCallback calls and toasts. The callback may be null when the
 * no-argument constructor is used, so every call to it is null-checked. A received ad id is posted
 * to the server as request 1025, and an OK response calls onSuccess. A reward triggers onReady
 * only for a ReadyCallback. A failure calls onFailed and then onComplete, and a successful load
 * calls only onComplete.
 */
package com.tormelin.advertise;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.BaseResponse;
import res.ResourceUtils2;
import com.tormelin.netprotocol.netreader.NetReader;

public class AdmobLoadListener implements AdLifecycleListener {

    public LoadCallback callback;

    public AdmobLoadListener(LoadCallback callback) {
        this.callback = callback;
    }

    public AdmobLoadListener() {
    }

    public static LoadCallback getListener(AdmobLoadListener listener) {
        return listener.callback;
    }

    @Override
    public void onAdIdReceived(String adId, String name, int price) {
        // An empty id sends no request, so onSuccess can never fire for it.
        if (!TextUtils.isEmpty(adId)) {
            NetWriter netWriter = new NetWriter();
            netWriter.append("AdmobID", adId);
            String url = netWriter.url(1025);
            HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
            builder.requestCode = 1025;
            builder.url = url;
            builder.responseClass = BaseResponse.class;
            builder.noCache = true;

            // Network errors are ignored; the callback hears nothing on that path.
            builder.callback = new ResponseCallback<BaseResponse>(0) {
                @Override
                public void onError(int what, @Nullable Throwable e) {

                }

                @Override
                public void onPulled(@Nullable BaseResponse response) {
                    if (response == null) {
                        return;
                    }
                    // The server's message is shown whatever the result state; onSuccess
                    // additionally needs RESULT_OK.
                    ToastUtil.showShort(response.errMsg);
                    if (response.resultState == NetReader.RESULT_OK && callback != null) {
                        callback.onSuccess();
                    }
                }
            };

            builder.execute();
        }
    }

    @Override
    public void onAdRewarded() {
        if (callback instanceof ReadyCallback) {
            ((ReadyCallback) callback).onReady();
        }
    }

    @Override
    public void onAdImpression() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdFailed(int errCode, String errMsg) {
        // onFailed runs before onComplete, so the callback sees the failure before the completion.
        if (callback != null) {
            callback.onFailed();
            callback.onComplete();
        }
        // Code 3 gets the no-ad text; every other code gets the generic load-failure text.
        if (errCode == 3) {
            ToastUtil.showShort(ResourceUtils2.getString(R.string.no_ad_message));
        } else {
            ToastUtil.showShort(ResourceUtils2.getString(R.string.ad_loading_fail));
        }

    }

    @Override
    public void onAdOpened() {

    }

    @Override
    public void onAdLoaded() {
        if (callback != null) {
            callback.onComplete();
        }
    }


    public interface LoadCallback {
        void onComplete();

        void onFailed();

        void onSuccess();
    }

    public interface ReadyCallback extends LoadCallback {
        void onReady();
    }
}
