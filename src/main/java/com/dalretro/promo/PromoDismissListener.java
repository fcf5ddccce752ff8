/*
 * Dialog button listener that only closes the dialog; onClick does not use the stored presenter.
 */
package com.dalretro.promo;

import android.content.DialogInterface;

final class PromoDismissListener implements DialogInterface.OnClickListener {
	final PromoPresenter owner;
	
	PromoDismissListener(PromoPresenter presenter) {
		this.owner = presenter;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
