/*
 * Receives the outcome of a code redemption and shows it in the redeem activity's web view. Every
 * callback first hides the progress spinner and then shows an error or success message through the
 * page's JavaScript. When a feature is unlocked, it also tells the client's registered listener,
 * if one is set.
 */
package com.dalretro.sdk;

import android.util.Log;

import com.dalretro.sdk.internal.Feature;
import com.dalretro.sdk.internal.UnlockCallback;

/**
 * Relays unlock call backs to the DalreTroActivity while updating its views
 *
 */
final class RedeemUnlockCallback implements UnlockCallback {

	final DalreTroActivity.RedeemCommandHandler handler;
	
	
	RedeemUnlockCallback(DalreTroActivity.RedeemCommandHandler handler) {
		this.handler = handler;
	}


	@Override
	public final void onNotSignedIn() {
		handler.activity.hideProgress();
		handler.activity.showMessage("You need to sign in to redeem this code", "error");
	}


	@Override
	public final void onCodeRedeemed(Feature feature, String message) {
		// Empties the page's code field through its setCode function.
		handler.activity.webView.loadUrl("javascript:setCode('');");
		handler.activity.hideProgress();

		// With no feature, only the message is shown and the listener is not notified.
		if (feature == null) 
			handler.activity.showMessage("<h5>" + message + "</h5>", "success");
		else {
			handler.activity.showMessage("<h3>" + feature.getName() + "</h3> unlocked " +
					"</br><h5>" + message + "</h5>", "success");
			// The listener is optional, so it is checked for null before it is given the unlocked
			// feature's id.
			if (DalreTroClient.getInstance().getDalreTroListener() != null)
				DalreTroClient.getInstance().getDalreTroListener().onFeatureUnlocked(feature.getId());
		}
	}

	@Override
	public final void onRedeemError(String msg) {
		handler.activity.hideProgress();
		handler.activity.showMessage(msg, "error");
	}


	@Override
	public final void onUnlockError(String msg) {			
		Log.e("[DalreTro]", "DALRETRO_ACTIVITYerror unlocking feature: " + msg);
		handler.activity.hideProgress();
		handler.activity.showMessage(msg, "error");
	}
	
}
