package com.dalretro.sdk.internal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalretro.util.JsEscaper;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Used to wrap the communication with the WebView and do other handling on
 * WebViews. Java calls to JavaScript are made by calling loadUrl on the
 * webView from the UI Thread JavaScript calls are handle by doCommand which is
 * annotated to be used in the JavaScript Context of the WebView
 * 
 */
public abstract class WebViewActivity extends Activity {

	private ProgressDialog progressDialog;
	private FrameLayout container;

	public WebView webView = null;

	static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.FILL_PARENT,
			FrameLayout.LayoutParams.FILL_PARENT);

	protected String currentPage;
	protected String previousPage;
	
	// Commands are dispatched by reflection to public methods of this object
	// that are named after the command and take a Map of parameters
	Object commandHandler;
	
	private String startUrl;

	/**
	 * Parses a command call from the webview in the format:
	 * AB:commandName?param1=value1&param2=value2
	 * 
	 * @param theCommand the command uri
	 * @return the parsed command, or null if it could not be parsed
	 */
	private ParsedCommand parseCommand(Uri theCommand) {
		// Any exception while parsing, including a URI without a host, is logged and gives null.
		ParsedCommand result;
		try {

			// get the command being passed
			String name = theCommand.getHost().replaceFirst("/", "");

			// Query parameters are decoded as UTF-8.
			URI uri = new URI(theCommand.toString().trim());

			// get the params
			final List<NameValuePair> params = URLEncodedUtils.parse(uri,
					"UTF-8");

			// put them in a map
			final Map<String, String> paramMap = new HashMap<String, String>();
			// When a parameter name repeats, the last value wins.
			for (NameValuePair p : params)
				paramMap.put(p.getName(), p.getValue());

			result = new ParsedCommand(name, paramMap);

		} catch (Exception e) {
			Log.e("[DalreTro]", "WEBVIEW_ACTIVITY"
					+ "Exception handling command: " + theCommand.toString()
					+ " - " + e.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Parses the command and invokes the method of the command handler that
	 * has the command's name with the command's parameters
	 * 
	 * @param activity the activity that received the command
	 * @param theCommand the command uri
	 */
	static void executeCommand(WebViewActivity activity, Uri theCommand) {
		ParsedCommand command = activity.parseCommand(theCommand);
		try {
			// getMethod matches only public methods, inherited ones included, that take exactly
			// one Map. Every failure is logged and never thrown back to the page.
			activity.commandHandler.getClass().getMethod(command.getName(), Map.class)
					.invoke(activity.commandHandler, command.getParams());
		} catch (NoSuchMethodException e) {
			Log.e("[DalreTro]", "WEBVIEW_ACTIVITY"
					+ "NoSuchMethodException handling command : " + theCommand.toString()
					+ " - " + e.getMessage());
		} catch (Exception e) {
			Log.e("[DalreTro]", "WEBVIEW_ACTIVITY"
					+ "Exception handling command: " + theCommand.toString()
					+ " - " + e.getMessage());
		}
	}

	protected final void setCommandHandler(Object commandHandler) {
		this.commandHandler = commandHandler;
	}

	protected final void setStartUrl(String startUrl) {
		this.startUrl = startUrl;
	}
	
	/**
	 * Used to call a javascript functions that shows a message in the webview
	 * 
	 * @param message
	 *            The message to show
	 * @param type
	 *            The type of message (notice, success, error)
	 */
	public final void showMessage(final String message, String type) {
		// The message is escaped for a single-quoted JS string, but type is inserted as is, so it
		// must be one of the fixed type names.
		webView.loadUrl("javascript:showMessage('"
				+ JsEscaper.escape(message) + "', " + Boolean.toString(false)
				+ ", '" + type + "', " + Boolean.toString(false) + ");");
	}

	/**
	 * 
	 * Used to notify the WebView that the profile may have changed and should
	 * be updated
	 * 
	 * @param signedIn true if the user is signed in
	 */
	public final void updateProfile(boolean signedIn) {
		// Email is read only when signed in, while the device GUID is always sent; both
		// SessionManager and AuthManager must be initialized.
		String userName = (!signedIn) ? "" : JsEscaper.escape(SessionManager.getInstance().getUser().getEmail());
		String deviceId = JsEscaper.escape(AuthManager.getInstance().getDeviceGuid());

		webView.loadUrl("javascript:setProfile({'device_guid':'" + deviceId + "'," + "'signed':'"
				+ Boolean.toString(signedIn) + "', " + "'username':'" + userName
				+ "'});");
	}

	protected boolean allowBackPress() {
		return true;
	}

	/**
	 * Checking isShowing makes repeated calls harmless. The dialog exists only after onCreate.
	 */
	protected final void showProgress() {
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	protected final void setCurrentPage(String pageName) {
		this.currentPage = pageName;
	}

	public final void hideProgress() {
		if (progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/*
	 * * Used to show a page in the UI at a relative virtualURL. Will replace
	 * the fragment from the first back configuration URl with the fragment at
	 * the virtual URL within the html
	 * 
	 * @param virtualURL The url without the file name part
	 */
	public final void showPage(String virtualURL) {
		// Only one level of history is kept: the page being left becomes previousPage.
		previousPage = currentPage;
		currentPage = virtualURL;
		webView.loadUrl("javascript:showPage('" + virtualURL + "');");
	}

	/**
	 * Receives a UI command from the JavaScript context and handles it on the
	 * UI thread
	 * 
	 * @param command The command that was sent
	 */
	@JavascriptInterface
	public void doCommand(final String command) {
		// Page script calls this through the AB bridge off the UI thread, so the work is posted to
		// the UI thread.
		runOnUiThread(new CommandRunnable(this, command));
	}

	/**
	 * Adapter to process user events (a WebViewClient intercepts url loading
	 * events
	 */
	private final class CommandWebViewClient extends WebViewClient {

		/**
		 * Returning true keeps the WebView from loading AB: URLs itself. The prefix check ignores
		 * case.
		 */
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			return url.toLowerCase().startsWith("AB:".toLowerCase());
		}

		public final void onPageStarted(WebView webView, String url,
				Bitmap favicon) {
			super.onPageStarted(webView, url, favicon);
		}

		/**
		 * Pages start hidden behind the spinner, and each finished load shows the view and hides
		 * the spinner.
		 */
		public final void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			hideProgress();
			WebViewActivity.this.webView.setVisibility(View.VISIBLE);
		}

		/*
		 * Shows a network error dialog and replaces the page with an empty
		 * background
		 */		
		public final void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Log.e("[DalreTro]", "WEBVIEW_ACTIVITY" 
					+ "Received error" + errorCode + " for url:" + failingUrl);
			
            // Shows an alert and then replaces the failed page with a plain gradient background.
            // Failures to stop or clear the view are only logged.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("Network Problem");                        
            builder.setMessage("Can't not access the network, please try again")
                   .setCancelable(false)
                   .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {
                       }
                   });

            AlertDialog alert = builder.create();
            alert.show();
			
			try {
				view.stopLoading();
			} catch (Exception e) {
				Log.e("[DalreTro]", "WEBVIEW_ACTIVITY Could not stop loading: " + e.getMessage());
			}
			
			try {
				view.clearView();
			} catch (Exception e) {
				Log.e("[DalreTro]", "WEBVIEW_ACTIVITY Could not clear WebView: " + e.getMessage());
			}
			String data = "<html><body style='background-image: -webkit-gradient(radial, center center, 0, center center, 501, color-stop(0, #FFFFFF), color-stop(1, #00A3EF));'>" +
					"</body></html>";					
			// The markup is percent-encoded because loadData takes its data encoded.
			view.loadData(Uri.encode(data), "text/html","UTF-8");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The progress dialog must exist before anything calls showProgress or hideProgress,
		// including WebView callbacks.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		container = new FrameLayout(this);

		LinearLayout ll = new LinearLayout(this);
		webView = new WebView(this);		
		
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		webView.setWebViewClient(new CommandWebViewClient());
		webView.setWebChromeClient(new ActivityChromeClient(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		// Exposes this activity to page script as "AB", which is how doCommand is reached.
		webView.addJavascriptInterface(this, "AB");

		// The subclass must call setStartUrl before this onCreate runs, or null is loaded.
		webView.loadUrl(startUrl); 

		webView.setLayoutParams(FULL_SCREEN_PARAMS);
		// Stays invisible on black until onPageFinished shows it.
		webView.setVisibility(View.INVISIBLE);
		webView.setBackgroundColor(Color.parseColor("#000000"));
		

		ll.setPadding(0, 0, 0, 0);
		ll.addView(webView);


		container.addView(ll);
		addContentView(container,
				new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT));
		
		showProgress();
	}

	/**
	 * 
	 * Used to intercept key presses and stop the progress upon going back
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When back is allowed this only hides the spinner. It returns false without calling
		// super, so the key is not consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK && allowBackPress()) {		
			hideProgress();						
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    private final class ParsedCommand {
		private String name;
		private Map<String, String> params;

		public ParsedCommand(String name, Map<String, String> params) {
			super();
			this.name = name;
			this.params = params;
		}

		public final String getName() {
			return name;
		}

		public final Map<String, String> getParams() {
			return params;
		}
	}
}
