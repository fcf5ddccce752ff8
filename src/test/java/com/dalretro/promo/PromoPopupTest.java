/*
 * Runs DalreTroClient.showPromoPopup on Robolectric activities against a loopback promo-code
 * server, and records each listener callback in told in the order it arrives. Before each test,
 * the server starts on the port of the app's dalretro_base_url and the client is initialized.
 * Server results come back off the main thread, so tests poll with await, which keeps advancing
 * the main looper until a condition holds. countRequests replaces the AsyncTask executor to count
 * server calls, so a test can assert that zero calls or exactly one call was made.
 */
package com.dalretro.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.dalretro.sdk.DalreTroClient;
import com.dalretro.sdk.IYPromoListener;
import com.dalretro.server.PromoCodeServer;
import com.ralrilin.doublegun.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * DalreTroClient.showPromoPopup on a running activity, with the promo-code server
 * replacement on loopback (promos.tsv: SPRING24 first, then FRIENDS).
 */
@RunWith(RobolectricTestRunner.class)
public class PromoPopupTest {

	private PromoCodeServer server;
	/** What the SDK told the app, in order. */
	private final List<String> told = new ArrayList<String>();
	/**
	 * Each callback is appended as event plus argument, so onView("popup") becomes "view popup";
	 * onFail adds just "fail".
	 */
	private final IYPromoListener listener = new IYPromoListener() {
		@Override
		public void onView(String alertType) {
			told.add("view " + alertType);
		}

		@Override
		public void onCancel(String alertType) {
			told.add("cancel " + alertType);
		}

		@Override
		public void onEnrollSuccess(String promoId) {
			told.add("enrolled " + promoId);
		}

		@Override
		public void onFail() {
			told.add("fail");
		}
	};

	@Before
	public void startServer() throws Exception {
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.dalretro_base_url);
		// The port comes from the configured base URL, so the SDK's requests reach this loopback
		// server.
		server = PromoCodeServer.start(Uri.parse(baseUrl).getPort());
		// as ContextHelper.setupDalreTro does
		DalreTroClient.initialize(RuntimeEnvironment.getApplication(), "key", "secret");
	}

	@After
	public void stopServer() {
		// The null check is needed because launchLinkWithPromoIdEnrols stops the server itself and
		// clears this field.
		if (server != null)
			server.stop();
	}

	@Test
	public void popupShowsAndItsViewButtonOpensThePromotion() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DalreTroClient.getInstance().showPromoPopup(activity, listener);
		AlertDialog popup = awaitPopup();
		assertEquals("Spring sale", shadowOf(popup).getTitle());
		assertEquals("Gold packs are on sale in the shop.", shadowOf(popup).getMessage());
		// The view callback fires when the popup shows, before any button is pressed.
		assertEquals(List.of("view popup"), told);

		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://promos.example/spring", opened.getDataString());
		assertFalse(popup.isShowing());
		// Pressing the positive button opens the link but reports no further callback, so the list
		// is unchanged.
		assertEquals(List.of("view popup"), told);
	}

	@Test
	public void closedPopupIsNotShownAgainWithinTheInterval() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DalreTroClient.getInstance().showPromoPopup(activity, listener);
		AlertDialog popup = awaitPopup();
		popup.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(popup.isShowing());
		assertEquals(List.of("view popup", "cancel popup"), told);

		// Counting starts only after the close, so it measures just the second showPromoPopup;
		// zero means the promotions are not even fetched within the interval.
		AtomicInteger requests = countRequests();
		Activity later = Robolectric.buildActivity(Activity.class).setup().get();
		DalreTroClient.getInstance().showPromoPopup(later, listener);
		idle();
		assertEquals(0, requests.get());
		// The latest dialog is still the closed one, so no new dialog was created.
		assertEquals(popup, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void popupShowsAgainOnTheRecreatedActivity() {
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
		DalreTroClient.getInstance().showPromoPopup(controller.get(), listener);
		AlertDialog popup = awaitPopup();

		// recreate replaces the activity instance; the popup is expected to show again as a new
		// dialog on that new instance.
		controller.recreate();
		idle();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(popup, again);
		assertEquals("Spring sale", shadowOf(again).getTitle());
		// on the new activity: the old one's window is gone
		assertSame(controller.get(), ((ContextWrapper) again.getContext()).getBaseContext());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://promos.example/spring", shadowOf(controller.get()).getNextStartedActivity().getDataString());
	}

	@Test
	public void launchLinkWithPromoIdEnrols() throws Exception {
		AtomicInteger requests = countRequests();
		showWithLaunchLink("doublegun://open?iy_promo_id=FRIENDS&iy_ref=friend42");
		await(() -> !told.isEmpty());
		assertEquals(List.of("enrolled FRIENDS"), told);
		// the enrolment is the only call: no promotions are loaded for a popup
		assertEquals(1, requests.get());

		// an enrolment answered with no body, 204, succeeds too
		server.stop();
		server = null;
		String baseUrl = RuntimeEnvironment.getApplication().getString(R.string.dalretro_base_url);
		// This binds the port the stopped server used, so the SDK's base URL now reaches a server
		// that answers every path with 204.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", Uri.parse(baseUrl).getPort()), 0);
		plain.createContext("/", exchange -> {
			// A length of -1 sends the headers with no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		plain.start();
		// Clearing the list makes the next await wait for the second enrolment's callback rather
		// than the first.
		told.clear();
		try {
			showWithLaunchLink("doublegun://open?iy_promo_id=FRIENDS");
			await(() -> !told.isEmpty());
			assertEquals(List.of("enrolled FRIENDS"), told);
		} finally {
			// Stopping in finally frees the port even when the assertion fails.
			plain.stop(0);
		}
	}

	@Test
	public void launchLinkToAnUnknownPromotionFails() {
		showWithLaunchLink("doublegun://open?iy_promo_id=NOSUCHPROMO");
		await(() -> !told.isEmpty());
		assertEquals(List.of("fail"), told);
	}

	@Test
	public void launchLinkPromoIdThatIsNotAlphanumericShowsThePopupInstead() {
		// %27 decodes to an apostrophe, so the id is not alphanumeric; it is expected to be
		// ignored and the popup shown instead of an enrolment.
		showWithLaunchLink("doublegun://open?iy_promo_id=FRIENDS%27--");
		awaitPopup();
		assertEquals(List.of("view popup"), told);
	}

	private void showWithLaunchLink(String link) {
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		// The link is passed as the activity's launch intent, which is where the SDK reads
		// iy_promo_id from.
		Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
		DalreTroClient.getInstance().showPromoPopup(activity, listener);
	}

	private static AtomicInteger countRequests() {
		AtomicInteger requests = new AtomicInteger();
		// Each task handed to AsyncTask is counted and then run on SERIAL_EXECUTOR; the override
		// stays in effect for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			requests.incrementAndGet();
			AsyncTask.SERIAL_EXECUTOR.execute(task);
		});
		return requests;
	}

	private AlertDialog awaitPopup() {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(true, popup.isShowing());
		return popup;
	}

	/** Server results come back through an AsyncTask whose thread posts to the main looper. */
	private static void await(BooleanSupplier condition) {
		// Allows 10 s; each round idles the looper for 16 ms, then sleeps 5 ms so background
		// threads can post their results.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				throw new AssertionError("timed out");
			idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static void idle() {
		// Advances the paused main looper's clock by 16 ms, about one frame, running every task
		// that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}
}
