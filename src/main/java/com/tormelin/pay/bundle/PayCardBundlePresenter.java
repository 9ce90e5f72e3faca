/*
 * Fetches a card bundle over the app's HTTP layer and reports the outcome to a CardBundleView.
 * loadBundle builds the request parameters, shows waiting only for the first page and executes the
 * request at once. Its callback holds the presenter weakly, so a result that arrives after the
 * presenter is collected is dropped. Results go through handleResponse and failures through
 * showError, and both hide the waiting indicator first. The time of each successful request is
 * logged.
 */
package com.tormelin.pay.bundle;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_37081;

import java.lang.ref.WeakReference;

import mvp.BaseModel;
import mvp.BasePresenter;
import mvpbase.BaseView;

import network.RequestTimeListener;

import app.tracking.ErrorLogger;
import com.tormelin.netprotocol.netreader.NetReader;

public class PayCardBundlePresenter extends BasePresenter<PayCardBundleContract.CardBundleView, BaseModel> implements PayCardBundleContract.CardBundlePresenter {

    public PayCardBundlePresenter(PayCardBundleContract.CardBundleView view) {
        super(view);
    }

    public PayCardBundlePresenter(BaseView view) {
        super(view);
    }

    @Override
    public void loadBundle(String bookId, String pageSource, boolean isFirstPage) {
        PayCardBundleContract.CardBundleView view = getView();
        // Without an attached view, no request is sent at all.
        if (view == null) {
            return;
        }

        // Later pages show no indicator, but hideWaiting is still called when the response or
        // error arrives.
        if (isFirstPage) {
            view.showWaiting();
        }

        NetWriter netWriter = new NetWriter();

        // Empty or null values are left out of the request rather than sent as empty parameters.
        if (!TextUtils.isEmpty(pageSource)) {
            netWriter.append("pageSource", pageSource);
        }

        if (!TextUtils.isEmpty(bookId)) {
            netWriter.append("bookId", bookId);
        }

        // The request callbacks reach the presenter only through this weak reference, so a pending
        // request does not keep the presenter or its view alive.
        WeakReference<PayCardBundlePresenter> presenterRef = new WeakReference<>(PayCardBundlePresenter.this);

        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_37081.class;
        builder.protocol = 37081;
        HttpHelper.Builder requestBuilder = builder.withParams(netWriter);
        requestBuilder.immediate = true;
        // Only success timing is recorded; the general request time is ignored.
        requestBuilder.requestTimeListener = new RequestTimeListener() {
            @Override
            public void onRequestTime(long timeInMillis) {}

            @Override
            public void onRequestSuccessTime(long timeInMillis) {
                ErrorLogger.logTiming(40000012L, timeInMillis);
            }
        };
        requestBuilder.callback = new ResponseCallback<Response_37081>(0) {
            @Override
            public void onPulled(@Nullable Response_37081 response) {
                PayCardBundlePresenter presenter = presenterRef.get();
                if (presenter == null) {
                    return;
                }

                presenter.handleResponse(response);
            }

            @Override
            public void onError(int callingId, @Nullable Throwable extraInfo) {
                PayCardBundlePresenter presenter = presenterRef.get();
                if (presenter == null) {
                    return;
                }

                presenter.showError(callingId);
            }
        };
        requestBuilder.execute();
    }

    @Override
    public BaseModel createModel() {
        // No model is used, because the request is built directly in loadBundle.
        return null;
    }

    public final void showError(int callingId) {
        PayCardBundleContract.CardBundleView view = getView();
        if (view == null) {
            return;
        }
        view.hideWaiting();
        view.showErrorMessage(callingId);
    }

    public final void handleResponse(Response_37081 response) {
        PayCardBundleContract.CardBundleView view = getView();
        if (view == null) {
            return;
        }

        view.hideWaiting();
        // A null response hides the indicator and shows nothing else.
        if (response == null) {
            return;
        }

        // On RESULT_OK the whole response goes to onBundleLoaded. Any other state shows errMsg as
        // a message instead.
        if (response.resultState == NetReader.RESULT_OK) {
            view.onBundleLoaded(response);
        } else {
            view.showMessage(response.errMsg);
        }
    }
}
