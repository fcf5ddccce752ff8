/* Stand-in for Google Mobile Ads' AdRequest: built and passed to an interstitial; it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
