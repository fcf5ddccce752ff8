package com.dalretro.promo;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;

/**
 * Headless fragment that the presenter adds to its activity. It is retained when the activity is
 * recreated, so it keeps the presenter, and it saves the id of the popup that is up so the
 * presenter can show it again on the new activity.
 */
public final class PromoHost extends Fragment {
	
	/**
	 * Set by each new PromoPresenter. It is null in a host rebuilt after the process died.
	 */
	PromoPresenter presenter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so this instance and its presenter field outlive the activity.
		// onActivityCreated then points the presenter at the new activity.
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A host rebuilt after the process died has no presenter; it waits for the next showPromoPopup.
		if (savedInstanceState != null && presenter != null) {
			presenter.activity = getActivity();
			// Posted, so the popup is rebuilt after this callback returns rather than inside it.
			new Handler().post(new StateRestorer(this, savedInstanceState));
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (presenter != null && presenter.shown != null) {
			// Read back by PromoPresenter.restoreState. No key is written when no popup is up.
			outState.putString("ab_promo_id", presenter.shown.getId());
		}
	}
}
