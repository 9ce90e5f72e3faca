/*
 * Static notify hooks for load, failure, show and close events on a NormalAdvertiseListener. Each
 * method has an empty body, so calling one does nothing with the listener or the ad data.
 */
package com.tormelin.advertise;

public final class NormalAdvertiseCallbacks {

	public static void notifyAdLoaded(NormalAdvertiseListener listener, AdInfo info) {
	}

	public static void notifyAdFailed(NormalAdvertiseListener listener, AdLoadResult result) {
	}

	public static void notifyAdShown(NormalAdvertiseListener listener, AdInfo info) {
	}

	public static void notifyAdClosed(NormalAdvertiseListener listener, AdInfo info) {
	}
}
