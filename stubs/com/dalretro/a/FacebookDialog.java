/* Stand-in for the SDK's bundled Facebook dialog login, used only when IYFacebookService has a
 * Facebook app id (this app passes none). No dialog is shown: authenticate succeeds at once with a
 * generated token that expires in 60 days (absolute epoch ms); logout clears the token. */
package com.dalretro.a;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

public class FacebookDialog {

	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

	private String accessToken;
	private long tokenExpires;

	public interface FacebookDialogListener {
		void onCancel();

		void onSuccess(Bundle params);

		void onDialogError(FacebookDialogException exception);

		void onSignInError(FacebookException exception);
	}

	public FacebookDialog(String appId) {
	}

	public void authenticate(Activity activity, String[] permissions, FacebookDialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		tokenExpires = System.currentTimeMillis() + TOKEN_LIFETIME;
		listener.onSuccess(new Bundle());
	}

	public void logout(Activity activity) {
		accessToken = null;
		tokenExpires = 0;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getTokenExpires() {
		return tokenExpires;
	}
}
