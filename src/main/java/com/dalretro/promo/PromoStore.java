/*
 * Keeps promos as JSON strings in the private SharedPreferences file ab_promo_store, keyed by
 * promo id, next to three settings keys for the popup interval, the last sync and the URL. Readers
 * parse entries into PromoDetails and filter out the settings keys. Writers commit synchronously
 * and return whether the write succeeded.
 */
package com.dalretro.promo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PromoStore {
	/**
	 * Returns null when the id is absent. A stored value that is not valid JSON is removed from
	 * the store, so later calls also return null.
	 */
	public static Promo getPromo(String id, Context context) {
		Promo promo = null;
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store", Activity.MODE_PRIVATE);

		try {
			String promoString = prefs.getString(id, null);
			if (promoString != null) {
				JSONObject json = new JSONObject(promoString);
				promo = new PromoDetails(json);
			}
		} catch (JSONException ex) {
			Log.e("[DalreTro]", "error getting promo from store: " + ex.getMessage());

			removePromo(id,context);
		}

		return promo;
	}

	public static List<String> getPromoKeys(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store",	Activity.MODE_PRIVATE);
		Map<String, ?> all = prefs.getAll();
		List<String> promoIds = new ArrayList<String>();

		// Returns every key that is not a settings key without checking that its value parses. The
		// filter is a substring match, so an id that contains one of those key names is also left
		// out.
		for (String key : all.keySet()) {
			// skip the settings entries kept in the same store
			if (!key.contains("ab_promos_popup_interval_key") && !key.contains("ab_promos_last_synced_key") && !key.contains("ab_promos_url_key")) {
				promoIds.add(key);
			}
		}

		return promoIds;
	}

	public static List<Promo> getPromos(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store", Activity.MODE_PRIVATE);
		Map<String, ?> all = prefs.getAll();
		List<Promo> promos = new ArrayList<Promo>();

		// Unlike getPromo, an entry that fails to parse is logged and skipped but stays in the
		// store.
		for (String key : all.keySet()) {
			// skip the settings entries kept in the same store
			if (!key.contains("ab_promos_popup_interval_key") && !key.contains("ab_promos_last_synced_key") && !key.contains("ab_promos_url_key")) {
				try {
					String promoString = all.get(key).toString();
					JSONObject json = new JSONObject(promoString);
					PromoDetails details = new PromoDetails(json);
					promos.add(details);
				} catch (JSONException ex) {
					Log.e("[DalreTro]", "error getting promos from store + " + ex.getMessage());
				}
			}
		}

		return promos;
	}

	public static String getPromoUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store",
				Activity.MODE_PRIVATE);
		// Returns an empty string when no URL has been saved.
		return prefs.getString("ab_promos_url_key", "");
	}

	public static boolean removePromo(String id, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store",
				Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(id);

		return editor.commit();
	}

	public static boolean savePromo(String id, String data, Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ab_promo_store", Activity.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(id, data);

		return editor.commit();
	}
}
