/* Stand-in for the Facebook Android SDK 3.x Session: no login screen and no network. Opening a
 * session (openForRead, openActiveSession) gives it a generated token that expires in 60 days and
 * tells the StatusCallback at once; closing it drops the token. Only the members the SDK calls. */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Session implements Serializable {

	private static final String SAVED_SESSION_KEY = "com.facebook.Session";
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private static Session activeSession;

	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private Date expirationDate;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setPermissions(List<String> permissions) {
			return this;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	// The token caching strategy is always null here and is not used.
	public static Session restoreSession(Context context, Object tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		return (Session) bundle.getSerializable(SAVED_SESSION_KEY);
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putSerializable(SAVED_SESSION_KEY, session);
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.open(callback);
		return session;
	}

	public final void openForRead(OpenRequest request) {
		open(request.callback);
	}

	private void open(StatusCallback callback) {
		accessToken = UUID.randomUUID().toString();
		expirationDate = new Date(System.currentTimeMillis() + TOKEN_LIFETIME);
		state = SessionState.OPENED;
		if (callback != null) {
			callback.call(this, state, null);
		}
	}

	// The login needs no activity here, so there is no result to handle.
	public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public final boolean isClosed() {
		return state == SessionState.CLOSED;
	}

	public final void closeAndClearTokenInformation() {
		accessToken = null;
		expirationDate = null;
		close();
	}

	public final void close() {
		state = SessionState.CLOSED;
	}

	// No Facebook application id is configured in this app.
	public final String getApplicationId() {
		return null;
	}

	public final String getAccessToken() {
		return accessToken;
	}

	public final Date getExpirationDate() {
		return expirationDate;
	}
}
