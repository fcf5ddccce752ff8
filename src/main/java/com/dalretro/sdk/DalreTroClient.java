/*
 * Single entry point for the SDK: initialize builds the one instance and initializes AuthManager
 * with the key, secret and debug flag, and getInstance hands that instance out. The client opens
 * the DalreTro activity and keeps the listener that sync results are later reported to. It also
 * reads promo parameters from the launching intent for the promo popup and forwards feature checks
 * and unlocks to AuthManager.
 */
package com.dalretro.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dalretro.promo.PromoPresenter;
import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.util.JsEscaper;

import java.util.List;
import java.util.Map;

public class DalreTroClient {
	
	private static DalreTroClient instance = null;
	private DalreTroListener listener = null;
	private static String TAG = "INDIEYARDCLIENT";
	
	private DalreTroClient(Context context,String apiKey,String apiSecret, boolean debugMode) {	
		
		AuthManager.initialize(context,apiKey,apiSecret, debugMode);
	}
	
	/**
	 * Logs an error and returns null until initialize has run.
	 */
	public static DalreTroClient getInstance() {
        if(instance == null)  {
        	Log.e("[DalreTro]",TAG + " ERROR -- call initialize first ");
        }
        return instance;
    }
    
    /**
     * Each call replaces the instance and initializes AuthManager again; this overload turns debug
     * mode off.
     */
    public static void initialize(Context context,String apiKey,String apiSecret) {
    	instance =  new DalreTroClient(context, apiKey,apiSecret,false);
    }
    
    public static void initialize(Context context,String apiKey,String apiSecret, boolean debugMode) {
    	instance =  new DalreTroClient(context, apiKey,apiSecret,debugMode);
    }
    
    public DalreTroListener getDalreTroListener() {
    	return listener;
    }
	
	public boolean isFeatureUnlocked(String featureId) {
		return AuthManager.getInstance().isFeatureUnlocked(featureId);
	}
	
	public void showDalreTro(Activity activity, DalreTroListener _listener) {
		// Stored before the activity starts, since SyncCallback reads it through
		// getDalreTroListener.
		listener = _listener;
		// show dalreTro in a new activity view
		Intent intent = new Intent(activity,DalreTroActivity.class);
		activity.startActivity(intent);
		
	}
	
	public void showPromoPopup(Activity activity, IYPromoListener callback) {
		PromoPresenter presenter = new PromoPresenter(activity,callback);

		String promoId = null;
		String refEnrolleeId = null;
		Intent startingIntent = activity.getIntent();
		Uri data = startingIntent.getData();
		if (data != null) {
			// Only the first value of each parameter is used, trimmed and kept only if it is
			// alphanumeric: for ?iy_promo_id=ab12&iy_ref=x-1 the promo id is ab12 and the referrer
			// is null. The pattern also accepts an empty value.
			Map<String, List<String>> queryParams = JsEscaper.parseQuery(data.toString());
			List<String> promoIds=  queryParams.get("iy_promo_id");
			if (promoIds != null) {
				promoId = promoIds.get(0).trim();
				// Ensure that only alphanumeric chars are in the promo id
				if (!promoId.matches("^[a-zA-Z0-9]*$")) {
					promoId = null;
				}
			}

			List<String> refEnrolleeIds = queryParams.get("iy_ref");
			if (refEnrolleeIds != null) {
				refEnrolleeId = refEnrolleeIds.get(0).trim();
				// Ensure that only alphanumeric chars are in the referrer id
				if (!refEnrolleeId.matches("^[a-zA-Z0-9]*$")) {
					refEnrolleeId = null;
				}
			}
		}

		// Without a valid promo id the no-argument show is used and any referrer id is dropped.
		if (promoId == null) {
			presenter.show();
		} else {
			presenter.show(promoId, refEnrolleeId);
		}
		
	}
	
	public void showPromos(Activity activity) {
		Log.i("[DalreTro]","Launching promotions Activity");
		String promoUrl = AuthManager.getInstance().getPromoUrl();
		// A null or empty URL from AuthManager falls back to the fixed promotions address.
		if(promoUrl == null || promoUrl.equals(""))  {
			promoUrl = "http://promos.example/promos";
		} 
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(promoUrl));
		browserIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(browserIntent);
	}
	
	public boolean unlockFeature(String featureId) {
		return AuthManager.getInstance().unlockFeature(featureId);
	}

}
