/*
 * Turns the result of the dialog-based Facebook login into SessionCallback calls. A cancel is
 * reported as no session. Dialog errors and sign-in errors are both reported as an error carrying
 * the exception message. A success is reported as an opened session whose Bundle holds the
 * provider name, the service's app id, and the dialog's access token and expiry, each stored under
 * its SessionManager parameter key.
 */
package com.dalretro.sdk.internal;

import android.os.Bundle;
import android.util.Log;

import com.dalretro.a.FacebookDialog;
import com.dalretro.a.FacebookDialogException;
import com.dalretro.a.FacebookException;

/**
 * Relays dialog call backs to the SessionCallback
 * 
 */
final class FacebookAuthCallback implements FacebookDialog.FacebookDialogListener {

    /**
     * Provides the app id that goes into the success Bundle.
     */
    final IYFacebookService service;
    /**
     * The dialog that ran the login; onSuccess reads its token and expiry.
     */
    final FacebookDialog dialog;
    final SessionCallback callback;

    FacebookAuthCallback(IYFacebookService service, FacebookDialog dialog, SessionCallback callback) {
        this.service = service;
        this.dialog = dialog;
        this.callback = callback;
    }


    @Override
    public final void onCancel() {
        Log.i("[DalreTro]", "Facebook sign in cancelled");
        callback.onNoSession();
    }

    @Override
    public final void onSuccess(Bundle params) {
        Log.i("[DalreTro]", "Successfully authenticated with Facebook");
        Bundle metadata = new Bundle();
        metadata.putString(SessionManager.PARAM_AUTH_PROVIDER,
                SessionManager.IY_AUTH_PROVIDER_FACEBOOK);
        metadata.putString(SessionManager.PARAM_AUTH_PROVIDER_APP_ID, service.appId);
        metadata.putString(SessionManager.PARAM_AUTH_PROVIDER_TOKEN, dialog.getAccessToken());
        // The expiry is stored as a long; SessionManager's isSignedIn treats 0 as a token with no
        // timeout.
        metadata.putLong(SessionManager.PARAM_AUTH_PROVIDER_TOKEN_EXPIRES, dialog.getTokenExpires());
        callback.onSessionOpened(metadata);
    }

    @Override
    public final void onDialogError(FacebookDialogException exception) {
        Log.e("[DalreTro]", IYFacebookService.TAG +
                " Facebook Dialog error: " + exception.getMessage());
        callback.onError("Facebook sign in error " + exception.getMessage());
    }

    @Override
    public final void onSignInError(FacebookException exception) {
        Log.e("[DalreTro]", IYFacebookService.TAG +
                " Facebook sign in error: " + exception.getMessage());
        callback.onError("Facebook sign in error: " + exception.getMessage());
    }
}
