package com.ralrilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrilin.GameDriver;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The options dialog signs in to Play Games, then offers Sign out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Test
	public void optionsDialogSignsInThenOffersSignOut() {
		GameDriver game = GameDriver.launch();
		ContextHelper helper = ContextHelper.getInstance();
		assertFalse(helper.isSignedIn());

		openOptions(game);
		game.tap(640, 489); // Sign in
		game.idle(1.5);
		assertTrue(helper.isSignedIn());
		Map<String, String> last = lastHit();
		assertEquals("Social", last.get("category"));
		assertEquals("Success", last.get("action"));

		// the same spot now holds Sign out
		openOptions(game);
		game.tap(640, 489);
		game.idle(1.5);
		assertFalse(helper.isSignedIn());
	}

	private static void openOptions(GameDriver game) {
		game.tap(816, 631);
		// the dialog slides in for a second before its buttons take touches
		game.idle(1.5);
	}

	private static Map<String, String> lastHit() {
		List<Map<String, String>> hits = ContextHelper.getInstance().getTracker(ContextHelper.TrackerName.APP_TRACKER).hits;
		return hits.get(hits.size() - 1);
	}
}
