/*
 * Pairs the device screen with its presenter: the view calls DevicePresenterApi to load, block,
 * log out or toggle protection, and the presenter reports results back through DeviceView.
 * DeviceModel declares no members.
 */
package com.tormelin.mvp.devices;

import com.tormelin.netprotocol.response.Response_6011;

import basemvp.BaseModel;
import mvpbase.BasePresenterApi;
import basemvp.BaseView;

import devicelist.DeviceItem;

public class DeviceContract {
    public interface DevicePresenterApi extends BasePresenterApi {
        void loadDevices();

        /**
         * isProtected is sent along with the block toggle as the AcctProtect flag.
         */
        void setDeviceBlocked(DeviceItem item, boolean isProtected);

        void setAcctProtect(boolean isProtect);

        void logoutDevice(DeviceItem item);
    }

    public interface DeviceModel extends BaseModel {

    }

    public interface DeviceView extends BaseView {
        void showDevices(Response_6011 response);

        void onBlockChanged(DeviceItem item);

        void setSwitchState(boolean isSelected);

        void onDeviceRemoved(DeviceItem item);
    }
}
