/*
 * Callback pair for promo loading: a refresh notice, and the loaded promos together with an
 * interval.
 */
package com.dalretro.promo;

import java.util.List;

public interface PromoCallback {
	void onRefresh();

	void onPromosLoaded(List<Promo> promos, float interval);
}
