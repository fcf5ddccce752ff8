/*
 * Dialog button listener that closes its dialog by cancelling it and takes no other action.
 */
package com.dalretro.sdk;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final DalreTroActivity.RedeemCommandHandler handler;
	
	
	CancelDialogListener(DalreTroActivity.RedeemCommandHandler handler) {
		this.handler = handler;
	}
	
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
