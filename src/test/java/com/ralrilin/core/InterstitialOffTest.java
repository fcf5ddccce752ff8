/*
 * Plays level 1 untouched to its end after ads were switched off in the stored options, returns to
 * the menu, and expects no tracker hits about advertising.
 */
package com.ralrilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralrilin.GameDriver;
import com.ralrilin.scenes.GameScene;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player who has turned ads off sees no interstitial after a finished level. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialOffTest {

	@Test
	public void disabledAdsShowNoInterstitial() {
		// ads were turned off in an earlier session
		RuntimeEnvironment.getApplication().getSharedPreferences("opt", Context.MODE_PRIVATE)
				.edit().putBoolean("DISABLE_ADS", true).commit();
		GameDriver game = GameDriver.launch();

		game.tap(816, 346); // Start
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(650, 635); // Play
		game.waitFor(ContextHelper.GAME_SCENE);
		// Nothing is aimed, so the level runs on its own until it ends; 1200 polls of 0.1 s allow
		// up to 120 s.
		for (int i = 0; !GameScene.getInstance().gameEnded; i++) {
			assertTrue("the level did not end", i < 1200);
			game.idle(0.1);
		}
		game.idle(5);
		game.tap(465, 628); // Menu
		game.waitFor(ContextHelper.MENU_SCENE);

		assertEquals(0, advertisingHits());
	}

	private static int advertisingHits() {
		int count = 0;
		// Counts the app tracker's hits whose category is Advertising; the literal comes first in
		// equals, so a hit without a category is skipped.
		for (Map<String, String> hit : ContextHelper.getInstance().getTracker(ContextHelper.TrackerName.APP_TRACKER).hits)
			if ("Advertising".equals(hit.get("category")))
				count++;
		return count;
	}
}
