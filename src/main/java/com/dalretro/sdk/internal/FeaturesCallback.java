/*
 * Callback for loading features, which either delivers a map of features or reports a failure with
 * no detail.
 */
package com.dalretro.sdk.internal;

import java.util.Map;

public interface FeaturesCallback {
	
	public void onLoaded(Map<String, Feature> features);
	
	public void onFailure();
}
