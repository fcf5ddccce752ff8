/*
 * Passes each session outcome (no session, opened, failed, error) on to the activity's sign-in
 * listener. In every case it hides the progress spinner first, so the spinner is already gone when
 * the listener runs.
 */
package com.dalretro.sdk;

import android.os.Bundle;

import com.dalretro.sdk.internal.SessionCallback;

/**
 * Relays call backs to the DalreTroActivity while making the necessary hideProgress call
 *
 */
final class SessionCallbackRelay extends SessionCallback {
	
	final DalreTroActivity.RedeemCommandHandler handler;
	
	
	SessionCallbackRelay(DalreTroActivity.RedeemCommandHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void onNoSession() {
		handler.activity.hideProgress();
		handler.activity.signInListener.onNoSession();
	}

	@Override
	public final void onSessionOpened(Bundle params) {
		handler.activity.hideProgress();
		handler.activity.signInListener.onSessionOpened(params);
	}

	@Override
	public final void onSessionFailed(String msg) {
		handler.activity.hideProgress();
		handler.activity.signInListener.onSessionFailed(msg);
	}

	@Override
	public final void onError(String msg) {
		handler.activity.hideProgress();
		handler.activity.signInListener.onError(msg);
	}

}
