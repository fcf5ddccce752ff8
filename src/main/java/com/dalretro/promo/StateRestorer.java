/*
 * Runnable whose run passes the saved Bundle to the host presenter's restoreState, so restoration
 * happens only when the Runnable is run.
 */
package com.dalretro.promo;

import android.os.Bundle;

final class StateRestorer implements Runnable {
	
	final PromoHost host;
	final Bundle savedState;
	
	StateRestorer(PromoHost host, Bundle savedState) {
		this.host = host;
		this.savedState = savedState;
	}
	
	@Override
	public final void run() {
		this.host.presenter.restoreState(this.savedState);
	}
}
