package com.tormelin.setting;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.tormelin.R;
import com.tormelin.frame.inflate.AsyncViewStub;
import com.tormelin.frame.inflate.AsyncViewStubHolder;
import com.tormelin.mvp.devices.DeviceActivity;

/**
 * The rows of the account security page: the devices signed in to the account (DeviceActivity),
 * and logging the account off for good, which the page asks to confirm (the callback). It shows
 * whatever its data.
 */
public class AccountSecurityPresenter extends AsyncViewStubHolder<Object> {
    private final AccountSecurityActivity.ActionCallback callback;

    public AccountSecurityPresenter(AsyncViewStub stub, AccountSecurityActivity.ActionCallback callback) {
        super(stub);
        this.callback = callback;
    }

    @Override
    public boolean hasData(Object data) {
        return true;
    }

    @Override
    public void onBindView(@NonNull View view) {
        view.findViewById(R.id.security_devices).setOnClickListener(v -> {
            Activity activity = getActivity();
            if (activity != null) {
                DeviceActivity.start(activity);
            }
        });
        view.findViewById(R.id.security_logoff).setOnClickListener(v -> callback.onAction());
    }

    @Override
    public void inflate2(View anchorView, Object data) {
    }
}
