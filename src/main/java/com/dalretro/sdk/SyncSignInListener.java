/*
 * Reacts to each sign-in outcome for a redeem command handler by driving the handler's activity.
 * Of the four outcomes, only onNoSession and onSessionOpened start a feature sync, and its result
 * goes to a SyncCallback built on the same handler.
 */
package com.dalretro.sdk;

import android.os.Bundle;

import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.sdk.internal.SessionCallback;

/**
 * Resumes a pending sync after sign-in: every outcome returns to the options page and hides the
 * progress indicator. A cancelled sign-in still syncs, for the device.
 */
final class SyncSignInListener extends SessionCallback {
	/**
	 * Gives each outcome the activity whose page, progress indicator and messages it updates.
	 */
	final DalreTroActivity.RedeemCommandHandler handler;
	
	SyncSignInListener(DalreTroActivity.RedeemCommandHandler activityRedeemCommandHandler) {
		handler = activityRedeemCommandHandler;
	}
	
	@Override
	public final void onNoSession() {
		handler.activity.showPage(DalreTroActivity.AB_OPTIONS_PAGE);
		handler.activity.hideProgress();
		AuthManager.getInstance().syncFeatures(new SyncCallback(handler));
	}
	
	@Override
	public final void onSessionOpened(Bundle bundle) {
		handler.activity.showPage(DalreTroActivity.AB_OPTIONS_PAGE);
		// Of the four outcomes, only this one shows the signed-in profile.
		DalreTroActivity.showSignedInProfile(handler.activity);
		handler.activity.hideProgress();
		AuthManager.getInstance().syncFeatures(new SyncCallback(handler));
	}
	
	@Override
	public final void onSessionFailed(String message) {
		handler.activity.showPage(DalreTroActivity.AB_OPTIONS_PAGE);
		handler.activity.hideProgress();
		// A failed sign-in shows the message as an error and starts no sync.
		handler.activity.showMessage(message, "error");
	}
	
	@Override
	public final void onError(String errorMessage) {
		handler.activity.showPage(DalreTroActivity.AB_OPTIONS_PAGE);
		handler.activity.hideProgress();
		// Same handling as onSessionFailed: an error message and no sync.
		handler.activity.showMessage(errorMessage, "error");
	}
}
