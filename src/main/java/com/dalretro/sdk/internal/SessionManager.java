package com.dalretro.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Singleton that represents the dalretro user session object for the
 * Android SDK
 * 
 */
public final class SessionManager {
	private static String TAG = "DALRETRO_SESSION";

	/**
	 * Guards cache writes, clearing and the signed-in check; the plain setters and getters do not
	 * take it.
	 */
	private final Object lock = new Object();

	private UserInfo user;
	private String payload;

	private String authProvider;
	private String authProviderAppId;
	private String authToken;
	private long authTokenExpires;

	public static final String SESSION_NAMESPACE = "ai_session_key";
	public static final String PARAM_AUTH_PROVIDER = "auth_provider";
	public static final String PARAM_AUTH_PROVIDER_APP_ID = "auth_provider_app_id";
	public static final String PARAM_AUTH_PROVIDER_TOKEN = "auth_provider_token";
	public static final String PARAM_AUTH_PROVIDER_TOKEN_EXPIRES = "auth_provider_token_expires";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_USER_ID = "user_id";

	public static final String IY_AUTH_PROVIDER_FACEBOOK = "facebook";

	private static SessionManager instance = null;

	private SessionManager() {
	}

	/**
	 * Returns a singleton for the SessionManager
	 * 
	 * @return the singleton, or null if not initialized
	 */
	public static SessionManager getInstance() {
		// Returns null until initialize has run; callers must initialize first.
		if (instance == null)
			Log.e("[DalreTro]", TAG + " ERROR -- call initialize first ");
		return instance;
	}

	/**
	 * Initialize the singleton
	 * 
	 * @param c the context
	 */
	public static void initialize(Context c) {
		Log.i("[DalreTro]", "Initializing IY Session");
		// singleton
		SessionManager session = restoreFromCache(c);
		if (session == null) {
			session = new SessionManager();
		}
		instance = session;
	}

	/**
	 * Restores the session from the cache
	 * @param c the context
	 * @return the restored session, or null if it could not be restored
	 */
	private static SessionManager restoreFromCache(Context c) {
		// An empty cache still gives a session: null token, expiry 0, and a UserInfo with null
		// email and id, so isSignedIn is false.
		Log.i("[DalreTro]", "Opening DalreTro Session form cache");
		SessionManager session = new SessionManager();		
		try {
			SharedPreferences prefs = c.getSharedPreferences(SESSION_NAMESPACE,
					Context.MODE_PRIVATE);
			session.authProvider = prefs.getString(PARAM_AUTH_PROVIDER, null);
			session.authProviderAppId = prefs.getString(PARAM_AUTH_PROVIDER_APP_ID, null);
			session.authToken = prefs.getString(PARAM_AUTH_PROVIDER_TOKEN, null);
			// An expiry of 0 means the token never expires.
			session.authTokenExpires = prefs.getLong(PARAM_AUTH_PROVIDER_TOKEN_EXPIRES, 0);
			
			String email = prefs.getString(PARAM_EMAIL, null);			
			if (session.user == null)
				session.user = new UserInfo();
			session.user.setEmail(email);
			session.user.setUserId(prefs.getString(PARAM_USER_ID, null));
			

		} catch (Exception exception) {
			Log.e("[DalreTro]", "Problem restoring session");
			session = null;
		}
		if (session != null) {			
			instance = session;
		}
		return session;
	}

	/**
	 * Sets the time in milliseconds at which the authToken expires
	 * 
	 * @param atExpires the expiry time, or 0 if it does not expire
	 */
	public final void setTokenExpiry(long atExpires) {
		this.authTokenExpires = atExpires;
	}

	/**
	 * Sets the User information for the provider
	 * 
	 * @param info the user information
	 */
	public final void setUser(UserInfo info) {
		this.user = info;
	}

	/**
	 * Sets a temporary payload used to send additional metadata to the SDK
	 * during the sessions lifetime
	 * 
	 * @param payload
	 */
	public final void setPayload(String payload) {
		this.payload = payload;
	}

	/**
	 * Saves only the permanent bits of the Session to the cache
	 * @param c the context
	 */
	public final void saveToCache(Context c) {
		// Writes provider, token and user fields only, and keeps the payload in memory. user must
		// be set, because its email and id are always read.
		synchronized (lock) {
			SharedPreferences prefs = c.getSharedPreferences(SESSION_NAMESPACE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();

			e.putString(PARAM_AUTH_PROVIDER, authProvider);
			e.putString(PARAM_AUTH_PROVIDER_APP_ID, authProviderAppId);
			e.putString(PARAM_AUTH_PROVIDER_TOKEN, authToken);
			e.putLong(PARAM_AUTH_PROVIDER_TOKEN_EXPIRES, authTokenExpires);

			e.putString(PARAM_EMAIL, user.getEmail());
			e.putString(PARAM_USER_ID, user.getUserId());
			
			// commit blocks until the data is written; its result is ignored.
			e.commit();
		}
	}

	/**
	 * Sets the DalreTro auth provider that will be used during the session
	 * 
	 * @param authProvider the auth provider
	 */
	public final void setAuthProvider(String authProvider) {
		this.authProvider = authProvider;
	}

	/**
	 * Returns true if the payload has data in it
	 * 
	 * @return true if a payload is set
	 */
	public final boolean hasPayload() {
		boolean result;
		synchronized (lock) {
			result = this.payload != null;
		}
		return result;
	}

	/**
	 * Removes the authtoken from the cache and sets other values to default
	 * 
	 * @param c the context
	 */
	public final void clearCache(Context c) {
		// Wipes the whole preferences file, including user and provider. In memory, user, provider
		// and app id stay. Afterwards isSignedIn is false.
		synchronized (lock) {
			authToken = null;
			authTokenExpires = 0;
			payload = null;
			SharedPreferences prefs = c.getSharedPreferences(SESSION_NAMESPACE,
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.clear();
			e.commit();
		}
	}

	public final void setAuthProviderAppId(String authProviderAppId) {
		this.authProviderAppId = authProviderAppId;
	}

	/**
	 * Returns true if the session is signed in
	 * 
	 * @return true if the session is signed in
	 */
	public final boolean isSignedIn() {
		// Signed in needs a token. A nonzero expiry at or before now also counts as signed out;
		// for example, expiry 1000 at time 1000 gives false.
		boolean result;
		synchronized (lock) {

			// If we have a token it needs to be active
			result = (authToken != null);
									
			// If it has a time out that needs to be active
			if ((authTokenExpires != 0)
					&& (authTokenExpires <= System.currentTimeMillis()))
				result = false;
		}
		return result;
	}

	/**
	 * Returns the payload of the session
	 * 
	 * @return the payload of the session
	 */
	public final String getPayload() {
		// Read without the lock, unlike hasPayload.
		return payload;
	}

	/**
	 * Sets the authToken that is used to authenticate with the server
	 * 
	 * @param value
	 */
	public final void setAuthToken(String value) {
		authToken = value;
	}

	/**
	 * Returns the current user information for the session
	 * 
	 * @return current user information for the session
	 */
	public final UserInfo getUser() {
		return user;
	}	
}
