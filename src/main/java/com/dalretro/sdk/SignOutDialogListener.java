/*
 * Confirm-button handler for signing out. It clears the cached auth state, closes the dialog,
 * shows a "Signed out" notice in the page, and then lets the activity react to the sign-out.
 */
package com.dalretro.sdk;

import android.content.DialogInterface;

import com.dalretro.sdk.internal.AuthManager;

final class SignOutDialogListener implements DialogInterface.OnClickListener {
	final DalreTroActivity.RedeemCommandHandler handler;
	
	
	SignOutDialogListener(DalreTroActivity.RedeemCommandHandler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		AuthManager.clearCache(handler.activity);
		dialog.cancel();
		handler.activity.showMessage("Signed out", "notice");
		DalreTroActivity.onSignedOut(handler.activity);
	}
}
