/*
 * Deprecated tocheckincard handler that extends RequestPayNdAction and overrides launchPayActivity
 * to open the coin bundle through PayHelper.openCoinBundle with the given params.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Bundle;

import com.tormelin.pay.PayHelper;

@Deprecated
public class ToCheckIncardNdaction extends RequestPayNdAction {

	@Override
	public void launchPayActivity(Activity activity, Bundle params) {
		PayHelper.openCoinBundle(activity, false, params);
	}

	@Override
	public String getActionName() {
		return "tocheckincard";
	}
}
