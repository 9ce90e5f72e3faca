/*
 * Presenter that loads the language list for the change-language screen. loadLanguages builds an
 * HttpHelper request for protocol 1301 and parses the reply as Response_1301. A successful result
 * goes to the view's onLanguagesLoaded; errors and failed results produce no call to the view.
 */
package com.tormelin.mvp.changelanguage;

import androidx.annotation.Nullable;

import com.tormelin.HttpHelperFactory;
import com.tormelin.UrlBuilder;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.response.Response_1301;

import httptiming.RequestTimeListener;

import mvpbase.BasePresenter;
import mvpbase.BaseView;

import app.tracking.ErrorLogger;
import com.tormelin.netprotocol.netreader.NetReader;

public class ChangeLanguagePresenter extends BasePresenter<ChangeLanguageContract.View2, ChangeLanguageContract.Model> implements ChangeLanguageContract.Presenter {

    public ChangeLanguagePresenter(ChangeLanguageContract.View2 view) {
        super(view);
    }

    @Override
    public void loadLanguages() {
        String url = UrlBuilder.buildUrl(1301);
        HttpHelper.Builder builder = HttpHelperFactory.createBuilder(HttpHelper.instance);
        builder.responseClass = Response_1301.class;
        builder.enabled = true;
        builder.protocolId = 1301;
        builder.url = url;
        // Only successful request times are reported, under the same id the activity passes to
        // reportTimingOnCreate.
        builder.timeListener = new RequestTimeListener() {
            @Override
            public void onRequestSuccessTime(long time) {
                ErrorLogger.reportRequestTime(20000011L, time);
            }

            @Override
            public void onRequestTime(long time) {

            }
        };
        builder.callback = new ResponseCallback<Response_1301>(0) {
            @Override
            public void onPulled(@Nullable Response_1301 result) {
                // When getView returns null the reply is dropped.
                if (getView() == null) {
                    return;
                }

                // A null reply, or one whose resultState is not NetReader.RESULT_OK, is dropped
                // without telling the view, as are errors in onError.
                if (result != null && result.resultState == NetReader.RESULT_OK) {
                    getView().onLanguagesLoaded(result);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable Throwable throwable) {

            }
        };
        builder.execute();
    }

    @Override
    public ChangeLanguageContract.Model createModel() {
        return new ChangeLanguageModel(0);
    }

    /**
     * Second constructor taking a plain BaseView; ChangeLanguageActivity reaches this one through
     * its cast.
     */
    public ChangeLanguagePresenter(BaseView view) {
        super(view);
    }
}
