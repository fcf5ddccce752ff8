/* Stand-in for Google Mobile Ads' AdListener: the callbacks the game overrides, each a no-op by default. */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}
}
