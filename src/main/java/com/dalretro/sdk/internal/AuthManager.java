package com.dalretro.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalretro.net.RestClient;
import com.dalretro.net.RestRequest;
import com.dalretro.net.RestResponse;
import com.dalretro.promo.PromoStore;
import com.facebook.Session;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that sets up the SDK's parts (REST client, session, Facebook sign-in) and makes the
 * server calls for sign-in, redeeming codes and syncing features.
 */
public final class AuthManager {

	private static final String PATH_SIGN_IN = "/users/signin";
	private static final String PATH_REDEEM = "/features/redeem";
	private static final String PATH_FEATURES = "/features";

	private static final String DEVICE_NAMESPACE = "ai_device_key";
	private static final String PARAM_DEVICE_GUID = "device_guid";
	private static final String FEATURE_NAMESPACE = "ai_feature_key";

	/**
	 * Null until initialize runs, so getInstance returns null before then. Each initialize
	 * replaces it.
	 */
	private static AuthManager instance = null;

	private final Context context;
	private final String deviceGuid;

	private AuthManager(Context context) {
		this.context = context;
		// The device guid is made once and kept apart from the session, so signing out keeps it.
		SharedPreferences prefs = context.getSharedPreferences(DEVICE_NAMESPACE, Context.MODE_PRIVATE);
		String guid = prefs.getString(PARAM_DEVICE_GUID, null);
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			// commit writes at once, so the guid is on disk before any request carries it.
			prefs.edit().putString(PARAM_DEVICE_GUID, guid).commit();
		}
		this.deviceGuid = guid;
	}

	public static void initialize(Context context, String apiKey, String apiSecret, boolean debugMode) {
		instance = new AuthManager(context);
		// The base url is a string resource looked up by name. If it is absent the id is 0 and
		// getString throws.
		int baseUrlId = context.getResources().getIdentifier("dalretro_base_url", "string", context.getPackageName());
		RestClient.initialize(context.getString(baseUrlId), apiKey, apiSecret);
		SessionManager.initialize(context);
		// No Facebook app id: sign-in goes through the Facebook SDK session.
		IYFacebookService.initialize(null);
	}

	public static AuthManager getInstance() {
		return instance;
	}

	/**
	 * Reads SessionManager, so initialize must have run first.
	 */
	public static boolean isSignedIn() {
		return SessionManager.getInstance().isSignedIn();
	}

	/**
	 * Signs out: Facebook first, while the session still reads as signed in, then the session cache.
	 * Facebook's session may already be gone (DalreTroActivity.onCreate signs out one it finds open);
	 * then only the session cache is cleared.
	 */
	public static void clearCache(Activity activity) {
		if (!IYFacebookService.getInstance().usesSdkSession() || Session.getActiveSession() != null)
			IYFacebookService.getInstance().signOut(activity);
		SessionManager.getInstance().clearCache(activity);
	}

	/**
	 * Adds the device guid and, when signed in, the auth provider's values to a request. The
	 * session keeps its token without a getter, so they are read from its cache.
	 */
	public void addAuthParams(Map<String, String> params) {
		// Added to every request, signed in or not.
		params.put(PARAM_DEVICE_GUID, deviceGuid);
		if (isSignedIn()) {
			SharedPreferences prefs = context.getSharedPreferences(SessionManager.SESSION_NAMESPACE, Context.MODE_PRIVATE);
			// A missing cache value goes as an empty string, and a missing expiry as 0, rather
			// than being left out.
			params.put(SessionManager.PARAM_AUTH_PROVIDER, prefs.getString(SessionManager.PARAM_AUTH_PROVIDER, ""));
			params.put(SessionManager.PARAM_AUTH_PROVIDER_APP_ID, prefs.getString(SessionManager.PARAM_AUTH_PROVIDER_APP_ID, ""));
			params.put(SessionManager.PARAM_AUTH_PROVIDER_TOKEN, prefs.getString(SessionManager.PARAM_AUTH_PROVIDER_TOKEN, ""));
			params.put(SessionManager.PARAM_AUTH_PROVIDER_TOKEN_EXPIRES,
					Long.toString(prefs.getLong(SessionManager.PARAM_AUTH_PROVIDER_TOKEN_EXPIRES, 0)));
		}
	}

	/**
	 * Signs in with Facebook (the only provider), then has the server tell who the user is.
	 */
	public void signIn(String provider, Activity activity, final SessionCallback callback) {
		IYFacebookService.getInstance().signIn(activity, new SessionCallback() {
			@Override
			public void onNoSession() {
				callback.onNoSession();
			}

			@Override
			public void onSessionOpened(Bundle params) {
				openSession(params, callback);
			}

			@Override
			public void onSessionFailed(String message) {
				callback.onSessionFailed(message);
			}

			@Override
			public void onError(String message) {
				callback.onError(message);
			}
		});
	}

	/**
	 * Caches the provider's values first, then asks the server who the user is. Every failed reply
	 * clears the cache again, so no half-opened session is left.
	 */
	private void openSession(final Bundle params, final SessionCallback callback) {
		final SessionManager session = SessionManager.getInstance();
		session.setAuthProvider(params.getString(SessionManager.PARAM_AUTH_PROVIDER));
		session.setAuthProviderAppId(params.getString(SessionManager.PARAM_AUTH_PROVIDER_APP_ID));
		session.setAuthToken(params.getString(SessionManager.PARAM_AUTH_PROVIDER_TOKEN));
		session.setTokenExpiry(params.getLong(SessionManager.PARAM_AUTH_PROVIDER_TOKEN_EXPIRES));
		// A blank user is cached now and filled in from the sign-in reply.
		session.setUser(new UserInfo());
		session.saveToCache(context);

		RestClient.getInstance().enqueue(new RestRequest(RestRequest.HttpMethod.POST, null, PATH_SIGN_IN),
				new RestClient.RequestCallback() {
			@Override
			public void onSuccess(RestResponse response) {
				JSONObject json = response.getJson();
				// optString gives an empty string for a missing field, so a reply without email or
				// user_id still opens the session.
				session.getUser().setEmail(json.optString("email"));
				session.getUser().setUserId(json.optString("user_id"));
				session.saveToCache(context);
				// The caller gets the provider's bundle, not the server's reply.
				callback.onSessionOpened(params);
			}

			@Override
			public void onUnauthorized(String message) {
				// Unauthorized is reported as a failed sign-in. Connection and server failures are
				// reported as onError.
				session.clearCache(context);
				callback.onSessionFailed(message);
			}

			@Override
			public void onFailure(String message) {
				session.clearCache(context);
				callback.onError(message);
			}

			@Override
			public void onServerError(String message) {
				session.clearCache(context);
				callback.onError(message);
			}
		});
	}

	/**
	 * Redeems a code on the server; the feature it unlocks, if any, is stored on the device.
	 */
	public void unlockFeatures(String code, final UnlockCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		RestClient.getInstance().enqueue(new RestRequest(RestRequest.HttpMethod.POST, params, PATH_REDEEM),
				new RestClient.RequestCallback() {
			@Override
			public void onSuccess(RestResponse response) {
				try {
					JSONObject json = response.getJson();
					// A null or absent feature means the code unlocked none. Only a feature object
					// is stored.
					Feature feature = json.isNull("feature") ? null : new FeatureRecord(json.getJSONObject("feature"));
					if (feature != null)
						FeatureStore.saveFeature(feature, context);
					// message is required. Without it the JSONException path runs, after the
					// feature has already been saved.
					callback.onCodeRedeemed(feature, json.getString("message"));
				} catch (JSONException ex) {
					callback.onUnlockError(ex.getMessage());
				}
			}

			@Override
			public void onUnauthorized(String message) {
				// A 401 is reported as not signed in. onFailure goes to onRedeemError, while
				// server errors and unreadable replies go to onUnlockError.
				callback.onNotSignedIn();
			}

			@Override
			public void onFailure(String message) {
				callback.onRedeemError(message);
			}

			@Override
			public void onServerError(String message) {
				callback.onUnlockError(message);
			}
		});
	}

	/**
	 * Loads the features earned by the signed-in user, or by this device when signed out, and
	 * stores them on the device.
	 */
	public void syncFeatures(final FeaturesCallback callback) {
		RestClient.getInstance().enqueue(new RestRequest(RestRequest.HttpMethod.GET, null, PATH_FEATURES),
				new RestClient.RequestCallback() {
			@Override
			public void onSuccess(RestResponse response) {
				try {
					// The reply is a bare array, not an object.
					JSONArray list = response.getJsonArray();
					Map<String, Feature> features = new HashMap<String, Feature>();
					for (int i = 0; i < list.length(); i++) {
						Feature feature = new FeatureRecord(list.getJSONObject(i));
						// Stored one by one, so a bad item leaves the earlier ones saved while the
						// callback reports failure.
						FeatureStore.saveFeature(feature, context);
						// With a repeated id, the last entry wins in the map.
						features.put(feature.getId(), feature);
					}
					callback.onLoaded(features);
				} catch (JSONException ex) {
					callback.onFailure();
				}
			}

			@Override
			public void onUnauthorized(String message) {
				callback.onFailure();
			}

			@Override
			public void onFailure(String message) {
				callback.onFailure();
			}

			@Override
			public void onServerError(String message) {
				callback.onFailure();
			}
		});
	}

	/**
	 * An id never stored reads as locked.
	 */
	public boolean isFeatureUnlocked(String featureId) {
		// FeatureStore has no reader; this is the preferences file it writes.
		return context.getSharedPreferences(FEATURE_NAMESPACE, Context.MODE_PRIVATE).getBoolean(featureId, false);
	}

	public boolean unlockFeature(String featureId) {
		// Stores a record built from the id alone, without asking the server.
		return FeatureStore.saveFeature(new FeatureRecord(featureId), context);
	}

	public String getPromoUrl() {
		return PromoStore.getPromoUrl(context);
	}

	public String getDeviceGuid() {
		return deviceGuid;
	}
}
