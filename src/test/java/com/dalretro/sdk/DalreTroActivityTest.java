package com.dalretro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;

import com.dalretro.sdk.internal.AuthManager;
import com.dalretro.sdk.internal.SessionManager;
import com.dalretro.sdk.internal.WebViewActivity;
import com.dalretro.server.PromoCodeServer;
import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.doublegun.MainActivity;
import com.ralrilin.doublegun.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The promo-code screen as ContextHelper.showDalreTro opens it from the game, its page's
 * commands sent as the page sends them, with the promo-code server replacement on loopback. The
 * page is observed through the javascript: urls the activity loads into its WebView.
 */
@RunWith(RobolectricTestRunner.class)
public class DalreTroActivityTest {

	private String baseUrl;
	private PromoCodeServer server;
	private MainActivity game;
	private DalreTroActivity sdk;

	@Before
	public void openFromTheGame() throws Exception {
		baseUrl = RuntimeEnvironment.getApplication().getString(R.string.dalretro_base_url);
		// The server takes the port of the app's base url, where the SDK sends its requests.
		server = PromoCodeServer.start(Uri.parse(baseUrl).getPort());
		// onCreate runs ContextHelper.setup and setupDalreTro; the game's scenes are not needed
		game = Robolectric.buildActivity(MainActivity.class).create().get();
		open();
	}

	/** Options' promo-code button: ContextHelper.showDalreTro starts the screen from the game. */
	private void open() {
		ContextHelper.getInstance().showDalreTro();
		Intent started = shadowOf(game).getNextStartedActivity();
		sdk = Robolectric.buildActivity(DalreTroActivity.class, started).setup().get();
		// The WebView loads nothing under Robolectric; this runs the page-finished callbacks the
		// activity waits for.
		shadowOf(sdk.webView).performSuccessfulPageLoadClientCallbacks();
		send("setSignOut"); // the page asks for the profile once loaded
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void redeemWhileSignedIn() {
		signIn();
		send("redeem?code=goldsafe");
		awaitPage("Code GOLDSAFE redeemed");
		// 'success' is the kind of message the page is told to show.
		assertTrue(page().contains("Safe of Gold") && page().contains("'success'"));
		assertTrue(DalreTroClient.getInstance().isFeatureUnlocked("com.ralrilin.safe_of_gold"));
		// GOLDSAFE credits 5000 GOLD to the stored balance.
		assertEquals(5000, PreferenceHelper.getOpt().getLong("GOLD", 0));

		// GOLDSAFE may be redeemed once
		send("redeem?code=GOLDSAFE");
		awaitPage("This code has been used up");
		send("redeem?code=NOSUCHCODE");
		awaitPage("Unknown code");
		assertTrue(page().contains("'error'"));

		AtomicInteger requests = countRequests();
		send("redeem?code=GOLD5");
		// Read at once with no wait, so the refusal comes from the device.
		assertTrue(page(), page().contains("Invalid code"));
		// The refused code sends no request and leaves the GOLD unchanged.
		assertEquals(0, requests.get());
		assertEquals(5000, PreferenceHelper.getOpt().getLong("GOLD", 0));
	}

	@Test
	public void redeemWhileSignedOutSignsInFirst() {
		AtomicInteger requests = countRequests();
		send("redeem?code=STARTER50K");
		// Signed out, the redeem shows the sign-in page at once and sends nothing.
		assertEquals("javascript:showPage('signin');", page());
		assertEquals(0, requests.get());

		send("facebook");
		// Once signed in, the code waiting from before is redeemed without another send.
		awaitPage("Code STARTER50K redeemed");
		assertTrue(AuthManager.isSignedIn());
		assertEquals(50000, PreferenceHelper.getOpt().getLong("EXP", 0));
	}

	@Test
	public void cancelledSignInStillRedeemsAndGetsTheServersRefusal() {
		send("redeem?code=STARTER50K");
		// Cancelling still sends the redeem; the refusal comes from the server.
		send("cancelSignIn");
		awaitPage("You need to sign in to redeem this code");
		assertFalse(AuthManager.isSignedIn());
		assertFalse(DalreTroClient.getInstance().isFeatureUnlocked("com.ralrilin.starter_exp_pack"));
	}

	@Test
	public void signOut() {
		signIn();
		// the page shows the stored email as a string of its script
		SessionManager.getInstance().getUser().setEmail("o'neil@example.com");
		send("setSignOut");
		// The apostrophe reaches the script as \' so the single-quoted string is not cut short.
		assertTrue(page(), page().contains("'username':'o\\'neil@example.com'"));
		send("signout");
		// Sign-out waits for a confirmation dialog; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(AuthManager.isSignedIn());
		assertTrue(page(), page().startsWith("javascript:setProfile(") && page().contains("'signed':'false'"));

		// the next launch restores no session either
		ContextHelper.getInstance().setupDalreTro();
		assertFalse(AuthManager.isSignedIn());
	}

	@Test
	public void signOutOnASecondVisit() {
		signIn();
		send("dismiss");
		open(); // onCreate signs out the Facebook session it finds open; the SDK's stays signed in
		// The options page comes first, as the page's own flow goes.
		send("showOptions");
		send("signout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(AuthManager.isSignedIn());
		assertTrue(page(), page().startsWith("javascript:setProfile(") && page().contains("'signed':'false'"));
		send("redeem?code=GOLDSAFE");
		// After sign-out, a redeem asks for the sign-in again.
		assertEquals("javascript:showPage('signin');", page());
	}

	@Test
	public void syncCreditsEarnedFeatures() {
		// signed out, sync asks for the sign-in and then syncs the new user's (empty) list
		signIn();
		send("redeem?code=GOLDSAFE");
		awaitPage("Code GOLDSAFE redeemed");
		long gold = PreferenceHelper.getOpt().getLong("GOLD", 0);

		send("syncFeatures");
		// The GOLDSAFE feature redeemed above is the one feature reported.
		awaitPage("1 feature(s) synced for user1");
		// the game credits every earned feature a sync reports
		assertEquals(gold + 5000, PreferenceHelper.getOpt().getLong("GOLD", 0));
	}

	@Test
	public void promotionsOpenTheStoredUrlOrTheDefault() {
		send("showPromos");
		// With no promotions loaded yet, the default promotions url opens.
		assertEquals("http://promos.example/promos", shadowOf(sdk).getNextStartedActivity().getDataString());

		// loading the promotions stores the server's promotions page
		DalreTroClient.getInstance().showPromoPopup(sdk, new IYPromoListener() {
		});
		// The progress dialog is gone once the promotions have loaded.
		awaitTrue(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		send("showPromos");
		Intent browse = shadowOf(sdk).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		// The url the server gave replaces the default.
		assertEquals(baseUrl + "/promos/page", browse.getDataString());
	}

	@Test
	public void featureUnlockedOnTheDeviceReadsUnlocked() {
		DalreTroClient client = DalreTroClient.getInstance();
		assertFalse(client.isFeatureUnlocked("com.ralrilin.case_of_gold"));
		assertTrue(client.unlockFeature("com.ralrilin.case_of_gold"));
		assertTrue(client.isFeatureUnlocked("com.ralrilin.case_of_gold"));
		// Unlocking one feature leaves the others locked.
		assertFalse(client.isFeatureUnlocked("com.ralrilin.vault_of_gold"));
	}

	@Test
	public void serverDownShowsConnectionError() throws Exception {
		signIn();
		server.stop();
		// Null, so that stopServer does not stop it a second time.
		server = null;
		send("redeem?code=GOLDSAFE");
		awaitPage("Could not connect to server");
		// A redeem that fails credits nothing.
		assertEquals(0, PreferenceHelper.getOpt().getLong("GOLD", 0));

		// a 401 whose body is no JSON object still means signed out
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(baseUrl).getPort()), 0);
		plain.createContext("/", exchange -> {
			// 12 is the byte length of "Unauthorized"; a fixed length must match the bytes
			// written.
			exchange.sendResponseHeaders(401, 12);
			exchange.getResponseBody().write("Unauthorized".getBytes());
			exchange.close();
		});
		plain.start();
		try {
			send("redeem?code=GOLDSAFE");
			awaitPage("You need to sign in to redeem this code");
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void backReturnsToThePreviousPageThenFromOptionsToRedeemThenCloses() {
		send("showOptions");
		send("syncFeatures"); // signed out: the sign-in page
		back();
		// Back goes through the pages in the reverse of the order they were shown.
		assertEquals("javascript:showPage('options');", page());
		back();
		assertEquals("javascript:showPage('redeem');", page());
		assertFalse(sdk.isFinishing());
		back();
		// On the first page, back closes the screen.
		assertTrue(sdk.isFinishing());
	}

	@Test
	public void unknownCommandIsIgnored() {
		String shown = page();
		send("nosuchcommand?x=1");
		// The page is unchanged and the screen stays open.
		assertEquals(shown, page());
		assertFalse(sdk.isFinishing());
	}

	/** Signs in as the page lets a signed-out player: sync asks for the Facebook sign-in. */
	private void signIn() {
		send("syncFeatures");
		assertEquals("javascript:showPage('signin');", page());
		send("facebook");
		awaitPage("No unlocked features for user1");
		assertTrue(AuthManager.isSignedIn());
	}

	/** Counts the server calls made from here on; each runs as an AsyncTask. */
	private static AtomicInteger countRequests() {
		AtomicInteger requests = new AtomicInteger();
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			requests.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(task);
		});
		return requests;
	}

	/** What the page's send() does: AB.doCommand('AB://name?key=value'). */
	private void send(String command) {
		((WebViewActivity) shadowOf(sdk.webView).getJavascriptInterface("AB")).doCommand("AB://" + command);
		// Runs whatever the command posted to the main looper.
		idle();
	}

	private void back() {
		sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// A down and an up, as a real key press sends them.
		sdk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private String page() {
		// Each change to the page is loaded as a javascript: url, so the last one shows its
		// present state.
		return shadowOf(sdk.webView).getLastLoadedUrl();
	}

	private void awaitPage(String text) {
		awaitTrue(() -> page().contains(text));
	}

	/** Server results come back through an AsyncTask whose thread posts to the main looper. */
	private void awaitTrue(java.util.function.BooleanSupplier condition) {
		// The 10 s wait is in wall time; on timeout the message shows what the page last showed.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out; the page shows " + page());
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}
}
