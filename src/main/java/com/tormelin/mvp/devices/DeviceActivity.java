/*
 * Shows the account's devices in a list, plus a switch image for account protection. onCreate
 * inflates the layout, wires the listeners in initView and asks the presenter to load the list.
 * The presenter then calls back showDevices, onBlockChanged, onDeviceRemoved and setSwitchState,
 * which update the adapter or the switch. Clicks on a row's block or logout view pass the
 * DeviceItem stored in that view's tag to the presenter.
 */
package com.tormelin.mvp.devices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import dimen.DimenUtils;

import com.tormelin.R;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.netprotocol.response.Response_6011;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import devicelist.DeviceItem;
import devicelist.DeviceListAdapter;

public class DeviceActivity extends BaseMvpActivity<DeviceContract.DevicePresenterApi> implements DeviceContract.DeviceView {

    /**
     * A null activity is ignored and nothing is started.
     */
    public static void start(Activity ctx) {
        if (ctx != null) {
            ctx.startActivity(new Intent(ctx, DeviceActivity.class));
        }
    }

    public ImageView switchImg;
    public ListView listView;
    public DeviceListAdapter adapter;

    private void initView() {
        listView = findViewById(R.id.list);

        // The adapter starts with no data; rows appear only after showDevices.
        adapter = new DeviceListAdapter(this, null);
        adapter.setItemClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int id = v.getId();
                // The clicked view's tag must hold a DeviceItem. A block request also carries the
                // current switch state, which is readable here because clicks only arrive after
                // initView has assigned switchImg.
                if (id == R.id.block) {
                    getPresenter().setDeviceBlocked((DeviceItem) v.getTag(), switchImg.isSelected());
                } else if (id == R.id.logout) {
                    getPresenter().logoutDevice((DeviceItem) v.getTag());
                }
                // The click is tracked on every path, including clicks on views that match neither
                // id.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        switchImg = findViewById(R.id.switch_img);
        switchImg.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // When the click is not allowed for this view id and the 1000 ms window, no
                // request is sent, but the click is still tracked.
                if (!DimenUtils.isClickAllowed(v.getId(), 1000)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // This requests the opposite of the current state. The switch itself changes only
                // when the presenter calls setSwitchState after the server accepts.
                getPresenter().setAcctProtect(!v.isSelected());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void setSwitchState(boolean isSelected) {
        switchImg.setSelected(isSelected);
    }

    @Override
    public void onDeviceRemoved(DeviceItem item) {
        adapter.removeDevice(item);
    }

    @Override
    public void showDevices(Response_6011 response) {
        adapter.setVipDeviceGuid(response.vipDeviceGuid);
        // Replaces the whole list with rows built from the response items.
        adapter.setDataArray(DeviceItem.fromItems(response.items));
    }

    @Override
    public void onBlockChanged(DeviceItem item) {
        // The presenter has already flipped item.data.isBlock, so the adapter receives the new
        // state.
        adapter.updateBlockState(item.data.isBlock, item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_layout);
        // initView must run first, because the load callbacks use the adapter and the switch it
        // sets up.
        initView();
        getPresenter().loadDevices();
    }

    @Override
    public DeviceContract.DevicePresenterApi createPresenter() {
        return new DevicePresenter(this);
    }
}
