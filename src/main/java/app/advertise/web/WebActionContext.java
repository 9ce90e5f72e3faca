/*
 * Immutable bundle passed along with a web action: the action's parameters, the server response,
 * the page URL, a weak handle to the WebView and whether the result may be cached.
 */
package app.advertise.web;

import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.tormelin.netprotocol.response.BaseResponse;

import java.lang.ref.WeakReference;

public class WebActionContext {
    public final boolean cacheable;
    @NonNull
    public final com.tormelin.zone.ndaction.NdActionHandler.ActionParams actionSource;
    @NonNull
    public final BaseResponse response;
    @NonNull
    public final String url;
    @NonNull
    public final WeakReference<WebView> webView;

    public WebActionContext(@NonNull com.tormelin.zone.ndaction.NdActionHandler.ActionParams actionSource,
                            @NonNull BaseResponse response, @NonNull String url, @NonNull WeakReference<WebView> webView, boolean cacheable) {
        this.actionSource = actionSource;
        this.response = response;
        this.url = url;
        this.webView = webView;
        this.cacheable = cacheable;
    }
}
