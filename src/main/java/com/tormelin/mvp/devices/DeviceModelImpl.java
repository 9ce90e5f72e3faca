package com.tormelin.mvp.devices;

/**
 * The device screen's model: the screen keeps no data of its own; the presenter asks the back end.
 */
public class DeviceModelImpl implements DeviceContract.DeviceModel {
    public DeviceModelImpl(int unused) {
    }
}
