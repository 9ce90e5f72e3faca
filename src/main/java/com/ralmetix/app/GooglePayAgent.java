/*
 * Google Play billing implementation of PayAgent, registered as a service agent for PayAgent. It
 * reports the device as supported, returns pay code 12, iCDPayGooglePlayPay as the pay activity
 * and GoogleOrderFixService as the fix service. It checks billing connectivity through the client
 * from BillingClientWrapper and starts or stops the order-fix service on the ActivityNavigator
 * context. In-app transactional messages are shown through the same wrapper, and subscription
 * status updates are forwarded to a listener.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.InAppMessageResult;
import com.tormelin.BundleEventListener;
import com.ralmetix.BillingClientWrapper;
import com.ralmetix.business.GoogleOrderFixService;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import payagent.PayAgent;

import java.lang.ref.WeakReference;

import ui.ActivityNavigator;
import service.ServiceAgent;

@ServiceAgent(PayAgent.class)
public class GooglePayAgent extends AbsPayAgent {

	@Override
	public void checkPayServiceConnection(PayCallback callback) {
		// A null callback skips the check entirely, so no connection is started and no release is
		// scheduled.
		if (null == callback)
			return;
		BillingClientWrapper.getClient(ActivityNavigator.context).startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(@NonNull BillingResult result) {
				if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					callback.onSuccess();
				} else {
					callback.onFail(new PayCallback.PayResult(result.getResponseCode(), result.getDebugMessage()));
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				// A dropped service connection is reported as a failure with code 0 and no
				// message.
				callback.onFail(new PayCallback.PayResult(0));
			}
		});

		// Release the billing connection after 10 seconds
		ActivityNavigator.postDelayed(new Runnable() {
			@Override
			public void run() {
				BillingClientWrapper.getClient(ActivityNavigator.context).endConnection();
			}
		}, 10 * 1000);
	}

	@Override
	public boolean isDeviceSupport() {
		return true;
	}

	@Override
	public int getPayCode() {
		return 12;
	}

	@Override
	public Class<? extends PayActivity> getPayClass() {
		return iCDPayGooglePlayPay.class;
	}

	@Override
	public Class<? extends OrderFixService> getFixService() {
		return GoogleOrderFixService.class;
	}

	@Override
	public boolean interceptWebPay(Activity activity, String orderId, webpay.WebPayManager.PayStateListener payStateListener) {
		return false;
	}

	@WorkerThread
	@Override
	public void fix(Bundle options) {
		// The fix service starts only when Google Play services report SUCCESS, otherwise the call
		// does nothing; any options are copied into the service intent as extras.
		if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
				ActivityNavigator.context) == ConnectionResult.SUCCESS) {
			Intent intent = new Intent(ActivityNavigator.context, GoogleOrderFixService.class);
			if (options != null) {
				intent.putExtras(options);
			}
			ActivityNavigator.context.startService(intent);
		}
	}

	@WorkerThread
	@Override
	public void close() {
		super.close();
		// Stops the fix service that fix starts.
		stopFix();
	}

	@WorkerThread
	public void stopFix() {
		Intent intent = new Intent(ActivityNavigator.context, GoogleOrderFixService.class);
		ActivityNavigator.context.stopService(intent);
	}

	@Override
	public void showInAppMessages(final Activity activity, final BundleEventListener listener) {
		// Only a weak reference is kept, so the asynchronous callback does not keep the activity
		// alive, and it returns early once the activity is gone, finishing or destroyed.
		final WeakReference<Activity> activityRef = new WeakReference<>(activity);
		InAppMessageParams inAppMessageParams = InAppMessageParams.newBuilder()
				.addInAppMessageCategoryToShow(InAppMessageParams.InAppMessageCategoryId.TRANSACTIONAL)
				.build();
		BillingClientWrapper.getClient(activity.getApplicationContext()).showInAppMessages(activity, inAppMessageParams, new InAppMessageResponseListener(){
			@Override
			public void onInAppMessageResponse(@NonNull InAppMessageResult inAppMessageResult) {
				Activity context = activityRef.get();
				if(context==null||context.isFinishing()||context.isDestroyed()){
					return;
				}
				int responseCode = inAppMessageResult.getResponseCode();
				// Only SUBSCRIPTION_STATUS_UPDATED results are forwarded, as an inAppMessages
				// event whose bundle holds the response code and purchase token; other codes, or a
				// null listener, produce no event.
				if(listener!=null&&responseCode==InAppMessageResult.InAppMessageResponseCode.SUBSCRIPTION_STATUS_UPDATED){
					Bundle bundle = new Bundle();
					bundle.putInt("code", responseCode);
					bundle.putString("token",inAppMessageResult.getPurchaseToken());
					listener.onEvent("inAppMessages",bundle);
				}
			}
		});
	}
}
