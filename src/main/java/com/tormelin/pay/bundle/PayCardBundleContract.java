/*
 * Contract for loading a card bundle. The presenter's loadBundle drives the view's waiting
 * indicator and delivers the Response_37081 through onBundleLoaded.
 */
package com.tormelin.pay.bundle;

import com.tormelin.netprotocol.response.Response_37081;

import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

public class PayCardBundleContract {

    public interface CardBundleView extends BaseView {
        void onBundleLoaded(Response_37081 response);

        void showWaiting();

        void hideWaiting();
    }

    public interface CardBundlePresenter extends BasePresenterApi {
        void loadBundle(String bookId, String pageSource, boolean isFirstPage);
    }
}
