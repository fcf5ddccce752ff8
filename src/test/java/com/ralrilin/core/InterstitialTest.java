package com.ralrilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrilin.GameDriver;
import com.ralrilin.scenes.GameScene;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished level's interstitial, shown by its end dialog and once by the menu after it. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

	@Test
	public void menuAfterAFinishedLevelShowsTheInterstitialOnce() {
		GameDriver game = GameDriver.launch();
		assertEquals(0, impressions());

		finishLevel(game);
		assertEquals("end dialog", 1, impressions());
		game.tap(465, 628); // Menu
		game.waitFor(ContextHelper.MENU_SCENE);
		assertEquals("menu after the level", 2, impressions());

		// later visits to the menu show none
		game.tap(816, 536); // Boost
		game.waitFor(ContextHelper.BOOST_SCENE);
		game.back();
		game.waitFor(ContextHelper.MENU_SCENE);
		assertEquals(2, impressions());
	}

	/** Plays level 1 from the menu until its end dialog offers its buttons; won or lost, it ends. */
	private static void finishLevel(GameDriver game) {
		game.tap(816, 346); // Start
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(650, 635); // Play
		game.waitFor(ContextHelper.GAME_SCENE);
		for (int i = 0; !GameScene.getInstance().gameEnded; i++) {
			assertTrue("the level did not end", i < 1200);
			game.idle(0.1);
		}
		game.idle(5);
	}

	private static int impressions() {
		int count = 0;
		for (Map<String, String> hit : ContextHelper.getInstance().getTracker(ContextHelper.TrackerName.APP_TRACKER).hits)
			if ("Advertising".equals(hit.get("category")) && "Impression".equals(hit.get("action")))
				count++;
		return count;
	}
}
