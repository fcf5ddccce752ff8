package com.dalretro.promo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.dalretro.net.RestClient;
import com.dalretro.net.RestRequest;
import com.dalretro.net.RestResponse;
import com.dalretro.sdk.IYPromoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the promotions and their popup settings from the server, at most once per popup interval,
 * and shows the first one as a popup. A promo id from a launch link enrols the player instead.
 */
public final class PromoPresenter implements PromoCallback, DialogInterface.OnDismissListener {
	
	/**
	 * Package-visible so PromoHost can point it at the recreated activity.
	 */
	Activity activity;
	private final IYPromoListener listener;
	// The promo whose popup is up, null when none is
	Promo shown;
	/**
	 * Set by the View button before the dialog is dismissed, so onDismiss can tell a view from a
	 * cancel.
	 */
	private boolean viewed;
	
	public PromoPresenter(Activity activity, IYPromoListener listener) {
		this.activity = activity;
		this.listener = listener;
		
		FragmentManager fm = activity.getFragmentManager();
		PromoHost host = (PromoHost) fm.findFragmentByTag("dalretro_promo_host");
		// A host that survived recreation is reused, so there is one per activity. The new
		// presenter takes it over.
		if (host == null) {
			host = new PromoHost();
			fm.beginTransaction().add(host, "dalretro_promo_host").commit();
		}
		host.presenter = this;
	}
	
	private SharedPreferences getStore() {
		return activity.getSharedPreferences("ab_promo_store", Activity.MODE_PRIVATE);
	}
	
	/**
	 * Refreshes and shows a popup unless the last sync is less than the popup interval (seconds) ago.
	 */
	public void show() {
		SharedPreferences prefs = getStore();
		// With nothing stored, the last sync and the interval are both 0, so the first call always
		// refreshes. Example: interval 3600, synced 30 minutes ago, gives 1 800 000 ms < 3 600 000
		// ms, so there is no refresh.
		long elapsed = System.currentTimeMillis() - prefs.getLong("ab_promos_last_synced_key", 0);
		if (elapsed >= prefs.getFloat("ab_promos_popup_interval_key", 0) * 1000) {
			onRefresh();
		}
	}
	
	/**
	 * Enrols the player in a promo from a launch link. ref is sent only when given, and every
	 * failure reaches the listener as onFail.
	 */
	public void show(final String promoId, String refEnrolleeId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("promo_id", promoId);
		if (refEnrolleeId != null) {
			params.put("ref", refEnrolleeId);
		}
		RestRequest request = new RestRequest(RestRequest.HttpMethod.POST, params, "/promos/enroll");
		RestClient.getInstance().enqueue(request, new RestClient.RequestCallback() {
			@Override
			public void onSuccess(RestResponse response) {
				listener.onEnrollSuccess(promoId);
			}
			
			@Override
			public void onUnauthorized(String message) {
				listener.onFail();
			}
			
			@Override
			public void onFailure(String message) {
				listener.onFail();
			}
			
			@Override
			public void onServerError(String message) {
				listener.onFail();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		RestRequest request = new RestRequest(RestRequest.HttpMethod.GET, null, "/promos");
		RestClient.getInstance().enqueue(request, new RestClient.RequestCallback() {
			@Override
			public void onSuccess(RestResponse response) {
				try {
					JSONObject json = response.getJson();
					JSONArray items = json.getJSONArray("promos");
					List<Promo> promos = new ArrayList<Promo>();
					for (int i = 0; i < items.length(); i++) {
						Promo promo = new PromoDetails(items.getJSONObject(i));
						// Stored by id so restoreState can find it after recreation. Promos stored
						// before a bad item stay stored.
						PromoStore.savePromo(promo.getId(), items.getJSONObject(i).toString(), activity);
						promos.add(promo);
					}
					// A missing promos_url or popup_interval throws here, after the promos are
					// stored. Then no popup shows and the sync time is not updated, so the next
					// show() refreshes again.
					getStore().edit().putString("ab_promos_url_key", json.getString("promos_url")).commit();
					onPromosLoaded(promos, (float) json.getDouble("popup_interval"));
				} catch (JSONException ex) {
					Log.e("[DalreTro]", "error reading promos: " + ex.getMessage());
				}
			}
			
			@Override
			public void onUnauthorized(String message) {
				Log.e("[DalreTro]", "Could not load promos: " + message);
			}
			
			@Override
			public void onFailure(String message) {
				Log.e("[DalreTro]", "Could not load promos: " + message);
			}
			
			@Override
			public void onServerError(String message) {
				Log.e("[DalreTro]", "Could not load promos: " + message);
			}
		});
	}
	
	@Override
	public void onPromosLoaded(List<Promo> promos, float interval) {
		// The sync time is stored even for an empty list, so the interval also spaces out
		// refreshes that find nothing.
		getStore().edit()
				.putFloat("ab_promos_popup_interval_key", interval)
				.putLong("ab_promos_last_synced_key", System.currentTimeMillis())
				.commit();
		if (!promos.isEmpty()) {
			// Only the first promo is shown. The others are only stored.
			showDialog(promos.get(0));
			listener.onView(promos.get(0).getAlertType());
		}
	}
	
	/**
	 * Shows again the popup that was up when the activity was recreated (no id: nothing is found).
	 */
	void restoreState(Bundle savedState) {
		Promo promo = PromoStore.getPromo(savedState.getString("ab_promo_id"), activity);
		if (promo != null) {
			showDialog(promo);
		}
	}
	
	private void showDialog(Promo promo) {
		final PromoClickListener view = new PromoClickListener(this, promo.getUrl());
		// Set before the dialog shows, so a save while it is up records this id. viewed starts
		// false for each new popup.
		shown = promo;
		viewed = false;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(promo.getTitle())
				.setMessage(promo.getMessage())
				.setPositiveButton("View", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// marks the popup viewed before the url is opened and the dialog dismissed
						viewed = true;
						view.onClick(dialog, which);
					}
				})
				.setNegativeButton("Close", new PromoDismissListener(this));
		AlertDialog alert = builder.create();
		// One dismiss listener covers every way the dialog closes, the View button included.
		alert.setOnDismissListener(this);
		alert.show();
	}
	
	/**
	 * Any close but the view button (close button, back, touch outside) reports onCancel.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!viewed) {
			listener.onCancel(shown.getAlertType());
		}
		// Cleared on every close, so PromoHost saves no id and the popup does not come back after
		// recreation.
		shown = null;
	}
}
