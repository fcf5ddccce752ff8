package com.dalretro.sdk;

/**
 * Listener for promo events; every method is a no-op, so subclasses override only what they need.
 */
public abstract class IYPromoListener {
	public void onCancel(String  alertType) {
		// override in callback
	}
	public void onEnrollSuccess(String promoId) {
		// override in callback
	}

	
	public void onView(String alertType) {
		// override in callback
	}
		
	public void onFail() {
		// override in callback
	}
		
	public void onFeatureUnlocked(String featureId) {
		// override in callback
	}
}
