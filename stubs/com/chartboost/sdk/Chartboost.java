/* Stand-in for the Chartboost SDK 3.x singleton: takes the lifecycle calls and does nothing; no ad is
 * cached or shown. The fourth onCreate argument (the delegate, passed null) is a plain Object. */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

	private static final Chartboost INSTANCE = new Chartboost();

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
