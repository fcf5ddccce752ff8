package com.dalretro.sdk.internal;

import android.os.Bundle;

/**
 * Receives the outcome of a sign-in. The bundle given to onSessionOpened holds the
 * SessionManager.PARAM_AUTH_PROVIDER* values.
 */
public abstract class SessionCallback {

	/**
	 * No session was opened, as when the user cancels sign-in.
	 */
	public abstract void onNoSession();

	public abstract void onSessionOpened(Bundle params);

	/**
	 * A sign-in the server rejected. onError is for a request that failed.
	 */
	public abstract void onSessionFailed(String message);

	public abstract void onError(String message);
}
