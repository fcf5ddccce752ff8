package com.dalretro.sdk.internal;

/**
 * Receives the outcome of redeeming a code.
 */
public interface UnlockCallback {

	public void onNotSignedIn();

	/**
	 * feature is null when the code unlocked none. message is the server's.
	 */
	public void onCodeRedeemed(Feature feature, String message);

	public void onRedeemError(String msg);

	public void onUnlockError(String msg);
}
