/*
 * Finishes a redeem that waited for sign-in, and every outcome returns to the redeem page and
 * hides progress. An opened session and no session both go on to loadFeatures with the stored
 * code, and the opened case shows the signed-in profile first. Failure and error show the message
 * instead of redeeming.
 */
package com.dalretro.sdk;

import android.os.Bundle;

import com.dalretro.sdk.internal.SessionCallback;

final class SignInCallback extends SessionCallback {
	final DalreTroActivity.RedeemCommandHandler handler;
	
	SignInCallback(DalreTroActivity.RedeemCommandHandler activityRedeemCommandHandler) {
		handler = activityRedeemCommandHandler;
	}
	
	@Override
	public final void onNoSession() {
		handler.activity.showPage(DalreTroActivity.AB_REDEEM_PAGE);
		handler.activity.hideProgress();
		handler.loadFeatures();
	}
	
	@Override
	public final void onSessionOpened(Bundle bundle) {
		handler.activity.showPage(DalreTroActivity.AB_REDEEM_PAGE);
		DalreTroActivity.showSignedInProfile(handler.activity);
		handler.activity.hideProgress();
		handler.loadFeatures();
	}
	
	@Override
	public final void onSessionFailed(String message) {
		handler.activity.showPage(DalreTroActivity.AB_REDEEM_PAGE);
		handler.activity.hideProgress();
		handler.activity.showMessage(message, "error");
	}
	
	@Override
	public final void onError(String errorMessage) {
		handler.activity.showPage(DalreTroActivity.AB_REDEEM_PAGE);
		handler.activity.hideProgress();
		handler.activity.showMessage(errorMessage, "error");
	}
}
