/*
 * Stand-in for Google Play services' AdListener, not the real library: the callbacks this app
 * overrides (onAdLoaded) and the one the AdView stand-in calls (onAdFailedToLoad).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
