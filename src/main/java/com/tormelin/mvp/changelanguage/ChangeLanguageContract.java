/*
 * Groups the view, presenter and model interfaces of the language screen; the result of the
 * presenter's loadLanguages comes back through View2.onLanguagesLoaded.
 */
package com.tormelin.mvp.changelanguage;

import com.tormelin.netprotocol.response.Response_1301;

import mvpbase.BaseModel;
import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

public class ChangeLanguageContract {
    public interface View2 extends BaseView {
        void onLanguagesLoaded(Response_1301 response);
    }

    public interface Presenter extends BasePresenterApi {
        void loadLanguages();
    }

    public interface Model extends BaseModel {
    }
}
