/*
 * Holds the last successful item response and marks one of its items as selected.
 */
package com.tormelin.payment.NAPay;

import com.tormelin.netprotocol.data.ChargeItem_3703;
import com.tormelin.netprotocol.response.Response_3703;
import com.ralmetix.util.PayConfigs;

import java.util.ArrayList;

public class PayModelImpl implements PayContract.PayModel {

    public Response_3703 response;

    public ArrayList<ChargeItem_3703> items = new ArrayList<>();

    @Override
    public void setResponse(Response_3703 response) {
        // Keeps the response's own list, not a copy, so the isDfault flags set below are seen by
        // the adapter, which shows the same list.
        this.items = response.items;
        this.response = response;
    }

    @Override
    public Response_3703 getResponse() {
        return response;
    }

    @Override
    public void setDefaultItem(ChargeItem_3703 item) {
        // Compares by identity: the item passed in is flagged and every other one cleared, so an
        // equal but different object leaves none selected.
        for (ChargeItem_3703 chargeItem_3703 : items) {
            chargeItem_3703.isDfault = chargeItem_3703 == item;
        }
    }

    @Override
    public ChargeItem_3703 getDefaultItem() {
        // Returns the first flagged item, or null when none is flagged or no response has been
        // stored yet.
        for (ChargeItem_3703 chargeItem_3703 : items) {
            if (chargeItem_3703.isDfault) {
                return chargeItem_3703;
            }
        }
        return null;
    }

    @Override
    public PayConfigs.Category getPayConfig(int payChannel) {
        return null;
    }
}
