/* Stand-in for Google Mobile Ads' InterstitialAd: no network and nothing drawn. An ad loads at once
 * and tells its listener onAdLoaded; show() tells it onAdOpened. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (listener != null)
			listener.onAdOpened();
	}
}
