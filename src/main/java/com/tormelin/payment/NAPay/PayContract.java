/*
 * Defines three roles for the charge screen: the model keeps the last item response and which item
 * is selected, the view shows items and ends its waiting state, and the presenter loads items,
 * records a selection and starts a payment on a channel.
 */
package com.tormelin.payment.NAPay;

import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.tormelin.netprotocol.response.Response_3703;
import com.ralmetix.util.PayConfigs;

import mvp.BaseModel;
import mvpbase.BasePresenterApi;
import mvpbase.BaseView;

public interface PayContract {

    interface PayModel extends BaseModel {

        void setResponse(Response_3703 response);

        Response_3703 getResponse();

        void setDefaultItem(ChargeItem_3703 item);

        ChargeItem_3703 getDefaultItem();

        PayConfigs.Category getPayConfig(int payChannel);
    }

    interface PayView extends BaseView {

        void showChargeItems(Response_3703 response);

        void hideWaiting();
    }

    interface PayPresenter extends BasePresenterApi {

        void requestItems();

        void pay(int channel);

        void selectItem(ChargeItem_3703 item);
    }
}
