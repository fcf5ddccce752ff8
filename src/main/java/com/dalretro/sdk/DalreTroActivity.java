/*
 * Runs the redeem, sign-in and options pages of a local HTML view on top of WebViewActivity, with
 * RedeemCommandHandler as the command handler; each of its public methods takes an options map.
 * Redeeming or syncing while signed out stores a SessionCallback in signInListener and shows the
 * sign-in page, and that callback later carries on. When the Facebook SDK session is in use,
 * onCreate, onSaveInstanceState and onActivityResult restore, save and forward that session.
 */
package com.dalretro.sdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.sdk.internal.IYFacebookService;
import com.dalretro.sdk.internal.SessionCallback;
import com.dalretro.sdk.internal.SessionManager;
import com.dalretro.sdk.internal.WebViewActivity;

import java.util.Arrays;
import java.util.Map;

/**
 * Android view Activity responsible for allowing redeem codes, logout, options and web
 * sync. 
 */
public class DalreTroActivity extends WebViewActivity {
	
	public static final String AB_SIGNIN_PAGE = "signin";
	public static final String AB_REDEEM_PAGE = "redeem";
	public static final String AB_OPTIONS_PAGE = "options";
	public static final String AB_DALRETRO_VIEW_PATH = "file:///android_asset/dalretro/content/dalretro.html";
	private String redeemCode;
		
	SessionCallback signInListener;

	public DalreTroActivity() {
		super();
		setStartUrl(AB_DALRETRO_VIEW_PATH);
		setCurrentPage(AB_REDEEM_PAGE);
		setCommandHandler(new RedeemCommandHandler());
		
		Log.i("[DalreTro]","Launching DalreTro activity");
	}
	
	// Lets the command callbacks show the signed-in profile.
	static void showSignedInProfile(DalreTroActivity activity) {
		activity.updateProfile(true);
	}
	
	/**
	 * Lets the command callbacks show the signed-out profile.
	 */
	static void onSignedOut(DalreTroActivity activity) {
		activity.updateProfile(false);
	}
		
	public class RedeemCommandHandler {
		
		// Lets the command callbacks reach the activity.
		final DalreTroActivity activity = DalreTroActivity.this;
		
		public void redeem(Map<String,String> options) {
			Log.i("[DalreTro]","Redeem code clicked");
			// Kept in a field because loadFeatures reads it later, possibly after a sign-in round
			// trip through SignInCallback.
			redeemCode = options.get("code");
			// Codes of six or more characters are upper-cased, so "abc123" becomes "ABC123";
			// "abc12" or a missing code shows "Invalid code".
			if (redeemCode != null && redeemCode.length() >= 6) {
				redeemCode = redeemCode.toUpperCase();
				if (!AuthManager.isSignedIn())  {
					// SignInCallback goes on with the redeem once sign-in ends, including when no
					// session results.
					signInListener =  new SignInCallback(this);
					showPage(AB_SIGNIN_PAGE);
				} else  {
					showProgress();
					loadFeatures();
				}
			} else {
				showMessage("Invalid code", "error");
			}
		}
		
		public void showRedeem(Map<String,String> options) {
			showPage(AB_REDEEM_PAGE);
		}
		
		public void showPromos(Map<String,String> options) {
			Log.i("[DalreTro]","Show promotions clicked");
			DalreTroClient.getInstance().showPromos(DalreTroActivity.this);
		}
		
		public void showOptions(Map<String,String> options) {
			showPage(AB_OPTIONS_PAGE);
		}
		
		public void facebook(Map<String,String> options) {
			Log.i("[DalreTro]","Signing in to Facebook");
			try {
				
				AuthManager.getInstance().signIn(SessionManager.IY_AUTH_PROVIDER_FACEBOOK,DalreTroActivity.this,new SessionCallbackRelay(this));
			} catch (Exception ex) {
				hideProgress();
				ex.printStackTrace();
			}
			
		}
		
		
		public void cancelSignIn(Map<String,String> options) {
			Log.i("[DalreTro]","Sign in cancelled");
			// Passes the cancel to whichever listener the last redeem or sync stored; for a redeem
			// that is SignInCallback.onNoSession, which still loads the features.
			signInListener.onNoSession();
		}
		
		public void signout(Map<String,String> options) {
			AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
			// The dialog can be closed only with its buttons; Ok goes to SignOutDialogListener and
			// Cancel to CancelDialogListener.
			builder.setMessage("Sign out from DalreTro?")
					.setTitle("Sign out?")
		           .setCancelable(false)
		           .setPositiveButton("Ok", new SignOutDialogListener(this))
		           .setNegativeButton("Cancel", new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();			
		}
		
		/**
		 * Shows the signed-in profile exactly when AuthManager reports a signed-in user.
		 */
		public void setSignOut(Map<String,String> options) {
			
			if(!AuthManager.isSignedIn()) {
				updateProfile(false);
			}  else {
				updateProfile(true);
			}
		}
		
		
		public void dismiss(Map<String,String> options) {
			Log.i("[DalreTro]","Exiting DalreTro activity");
			DalreTroActivity.this.finish();
		}
		
		final void loadFeatures() {
			// Unlocks with the stored redeemCode, and RedeemUnlockCallback receives the result.
			AuthManager.getInstance().unlockFeatures(redeemCode, new RedeemUnlockCallback(this));
		}
		
		public void syncFeatures(Map<String, String> options) {
			Log.i("[DalreTro]","Sync Features clicked");
			if(!AuthManager.isSignedIn())  {
				
				// Stores SyncSignInListener for the sign-in page to report to, as redeem does with
				// SignInCallback.
				signInListener =  new SyncSignInListener(this);
				showPage(AB_SIGNIN_PAGE);
				
			} else {
				AuthManager.getInstance().syncFeatures(new SyncCallback(this));
			}
		}
		
	}
	
	
	@Override
	protected final boolean allowBackPress() {
		// On the redeem page this returns false, and from options it goes back to redeem.
		// Otherwise it swaps the current and previous pages: with previous redeem and current
		// signin it shows redeem and remembers signin.
		if (currentPage.equals(AB_REDEEM_PAGE)) {
			return false;
		} else if(currentPage.equals(AB_OPTIONS_PAGE)) {
			currentPage = AB_REDEEM_PAGE;
			this.showPage(currentPage);
		} else {
			String tmp = previousPage;
			previousPage = currentPage;
			currentPage = tmp;
			this.showPage(currentPage);
		}
	        return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// check if SDK service is using FB session
		if(IYFacebookService.getInstance().usesSdkSession()) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// check if SDK service is using FB session		
		if(IYFacebookService.getInstance().usesSdkSession()) {
			Session session = Session.getActiveSession();
			// With no active session, one is restored from the Bundle written by
			// onSaveInstanceState, or else created new, and made active; a session holding a
			// cached token is then opened for reading with the email permission.
			if (session == null) {
				if (savedInstanceState != null) {
					session = Session.restoreSession(this, null, null,savedInstanceState);
				}
				if (session == null) {
					session = new Session(this);
				}
				Session.setActiveSession(session);
				if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
					Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(Arrays.asList("email")).setCallback(null);
					session.openForRead(openRequest);
				}
			}  else {
				// an active session already exists, so sign it out
				IYFacebookService.getInstance().signOut(this);
			}
			
		}
	}
	
	@Override
	  protected void onSaveInstanceState(Bundle outState) {
	      super.onSaveInstanceState(outState);
	      
	      	// check if SDK service is using FB session
			if(IYFacebookService.getInstance().usesSdkSession()) {
				 Session session = Session.getActiveSession();
				 if (session != null) {
			        // Saved so that onCreate can restore the session after the activity is
			        // recreated.
			        Session.saveSession(session, outState);
				 }
			}
	  }
	
	@Override
	public void onStart() {
		super.onStart();
	}

}
