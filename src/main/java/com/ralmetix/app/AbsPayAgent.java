/*
 * Base implementation of PayAgent whose defaults report the device as unsupported, give no pay
 * activity or fix service, never intercept web payments and do nothing on close, fix or in-app
 * messages, so subclasses override only what they support.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tormelin.BundleEventListener;

import payagent.PayAgent;
import payagent.PayAgentDefaults;

public abstract class AbsPayAgent implements PayAgent {

	@Override
	public void close() {
	}

	/**
	 * Delegates to fix with no options, so a subclass that overrides fix also changes what
	 * startFix does.
	 */
	@Override
	public void startFix() {
		fix(null);
	}

	@Override
	public boolean isDeviceSupport() {
		return false;
	}

	@Override
	public void showInAppMessages(Activity activity, BundleEventListener listener) {
	}

	@Override
	public Class<? extends PayActivity> getPayClass() {
		return null;
	}

	@Override
	public boolean interceptWebPay(Activity activity, String orderId, webpay.WebPayManager.PayStateListener payStateListener) {
		return false;
	}

	@Override
	public void fix(Bundle options) {
	}

	/**
	 * Hands the check to the shared default helper, passing this agent.
	 */
	@Override
	public void checkPayServiceConnection(PayCallback callback) {
		PayAgentDefaults.checkPayServiceConnection(this, callback);
	}

	@Override
	public @Nullable Class<? extends OrderFixService> getFixService() {
		return null;
	}
}
