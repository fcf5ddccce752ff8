/*
 * Wraps Facebook sign-in and sign-out in a process-wide singleton, which initialize must create
 * before getInstance is used. The app id given to initialize chooses the mechanism: a non-null id
 * uses the library's FacebookDialog with FacebookAuthCallback, and a null id uses the Facebook
 * SDK's active Session with SessionStatusCallback. Both paths report their result later through a
 * SessionCallback, using the same Bundle keys, so callers handle the outcome the same way
 * whichever path ran.
 */
package com.dalretro.sdk.internal;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.dalretro.a.FacebookDialog;

import java.util.Arrays;

/**
 * Singleton that provides access to Facebook login
 *
 */
public final class IYFacebookService {
    /**
     * Log prefix, which FacebookAuthCallback also uses.
     */
    static String TAG = "DALRETRO_FACEBOOK_SERVICE";
    /**
     * A null value sends both sign-in and sign-out down the SDK Session path; see usesSdkSession.
     */
    String appId;

    private static IYFacebookService instance = null;

    /**
     * Replaced on every SDK-path sign-in; this is the callback given to the Session open request.
     */
    private Session.StatusCallback statusCallback;
    /**
     * Default class constructor
     * @param appId The application id
     */
    private IYFacebookService(String appId) {
        this.appId = appId;
    }

    /**
     * Returns a singleton of the service
     * @return singleton IYFacebookService
     */
    public static IYFacebookService getInstance() {
        // When initialize has not run, this only logs and returns null, so callers get null back.
        if (instance == null)
            Log.e("[DalreTro]", TAG + " ERROR -- call initialize first ");
        return instance;
    }

    /**
     * Initializes the IYFacebookService with the FB appId
     * @param appId the FB application Id
     */
    public static void initialize(String appId) {
        // Each call replaces the previous instance, and with it any stored status callback.
        instance = new IYFacebookService(appId);
    }

    /**
     * Signs out of Facebook
     * @param activity the Activity that will used to trigger the dialog
     */
    public final void signOut(Activity activity) {
        if (appId != null) {
            // Dialog logout is tried only while the DalreTro session is signed in; any exception
            // is logged and not rethrown.
            if (SessionManager.getInstance().isSignedIn()) {
                try {
                    FacebookDialog dialog = new FacebookDialog("YOUR_FACEBOOK_APP_ID");
                    dialog.logout(activity);
                } catch (Exception ex) {
                    Log.e("[DalreTro]", TAG + " Error signing out from Facebook", ex);
                }
            }
        }
        else {
            // SDK path: the active session is closed, its token is cleared, and the active session
            // is reset to null.
            Session session = Session.getActiveSession();
            if (session.isClosed() == false) {
                session.closeAndClearTokenInformation();
                session.close();
                Session.setActiveSession(null);
            }
        }
    }

    /**
     * Start the Facebooklogin either using the Facebook SDK or a Web Dialog won't block
     * @param activity          the Activity
     * @param listener          the Call Listener
     */
    public final void signIn(Activity activity, final SessionCallback listener) {
        if (appId != null) {
            Log.i("[DalreTro]", "Authenticating with Facebook Dialog");
            FacebookDialog dialog = new FacebookDialog(appId);
            // Requests the default permissions; the result arrives later through
            // FacebookAuthCallback.
            dialog.authenticate(activity, FacebookPermissions.DEFAULT_PERMISSIONS,
                    new FacebookAuthCallback(this, dialog, listener));
        }
        else {
            Log.i("[DalreTro]", "Authorizing with Facebook SDK");
            //FB Status Callback
            statusCallback = new SessionStatusCallback(listener);

            // An existing active Session is reused after its token is cleared; otherwise a new
            // Session is created and made active.
            Session session = Session.getActiveSession();
            if (session == null) {
                session = new Session(activity);
                Session.setActiveSession(session);
            } else {
                session.closeAndClearTokenInformation();
            }
            // A newly created session is neither opened nor closed, so it is opened for read with
            // email permission. A reused session was just closed above, so it goes to
            // openActiveSession, where the true argument allows the login UI. For example, a
            // second sign-in finds the first session, closes it, and takes the else branch.
            if (!(session.isOpened() || session.isClosed())) {
                Session.OpenRequest request = new Session.OpenRequest(activity);
                request.setPermissions(Arrays.asList("email"));
                request.setCallback(statusCallback);
                session.openForRead(request);
            } else {
                Session.openActiveSession(activity, true, statusCallback);
            }
        }
    }

    /**
     * True when sign-in runs through the Facebook SDK Session instead of the dialog.
     */
    public final boolean usesSdkSession() {
        return appId == null;
    }

    /**
     * Maps SDK Session state changes onto the SessionCallback it was built with.
     */
    public class SessionStatusCallback implements Session.StatusCallback {

        private SessionCallback listener;
        public SessionStatusCallback(SessionCallback listener) {
            this.listener = listener;
        }

        /**
         * Cases are checked in order: an open session comes before any exception, then the
         * exception type decides between cancel and error, then CLOSED_LOGIN_FAILED is checked.
         * Any other state produces no call.
         */
        @Override
        public void call(final Session session, SessionState state, Exception exception) {
            //Session Opened
            if (session.isOpened()) {
                if (listener != null) {
                    Log.i("[DalreTro]", "Facebook session is open");

                    // Uses the same keys as the dialog path, so SessionManager users handle both
                    // paths alike.
                    Bundle metadata = new Bundle();
                    metadata.putString(SessionManager.PARAM_AUTH_PROVIDER,
                            SessionManager.IY_AUTH_PROVIDER_FACEBOOK);
                    // The app id is read from the SDK session, because the appId field is null on
                    // this path.
                    metadata.putString(SessionManager.PARAM_AUTH_PROVIDER_APP_ID,
                            Session.getActiveSession().getApplicationId());
                    metadata.putString(SessionManager.PARAM_AUTH_PROVIDER_TOKEN,
                            session.getAccessToken());
                    metadata.putLong(SessionManager.PARAM_AUTH_PROVIDER_TOKEN_EXPIRES,
                            session.getExpirationDate().getTime());
                    listener.onSessionOpened(metadata);
                }
            }
            //Session Error
            else if (exception != null) {
                // A cancelled login is reported as no session, not as an error.
                if (exception instanceof FacebookOperationCanceledException) {
                    Log.i("[DalreTro]", "Facebook login cancelled");
                    listener.onNoSession();
                }
                else {
                    Log.e("[DalreTro]", "Facebook login failed: " + exception.getMessage());
                    listener.onError("Facebook login failed");
                }
            }
            //Session Failed
            else if (state == SessionState.CLOSED_LOGIN_FAILED) {
                // Reached only when the session is not open and no exception was passed in.
                Log.i("[DalreTro]", "Facebook session failed");
                listener.onSessionFailed("Facebook login failed");
            }
        }

    }
}
