package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ralrilin.core.ContextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Level select: Start opens it, the arrows and swipes move between the slots (display order 1, 2,
 * 0, 3 ...), Unlock opens a level for its EXP price or refuses with a toast, Play starts the level.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {
	// camera coordinates of the buttons' centres
	private static final int START_X = 816, START_Y = 346;
	private static final int LEFT_ARROW_X = 185, RIGHT_ARROW_X = 1095, ARROW_Y = 330;
	private static final int ACTION_X = 650, ACTION_Y = 635;

	@Test
	public void levelSelectBrowsesUnlocksAndPlays() {
		GameDriver game = GameDriver.launch();
		SharedPreferences prefs = GameDriver.prefs();
		// 6 000 EXP pays for level 2 (5 000) but not for level 0 (15 000).
		prefs.edit().putLong("EXP", 6000).commit();

		game.tap(START_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);

		// level 1 -> 2 -> 0 -> 2: on level 2, whose earlier level 1 is not complete
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		game.idle(0.6);
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		game.idle(0.6);
		game.tap(LEFT_ARROW_X, ARROW_Y);
		game.idle(0.6);
		game.tap(ACTION_X, ACTION_Y);
		assertEquals("You must complete previous levels", ShadowToast.getTextOfLatestToast());
		// A refusal leaves the EXP and the lock untouched.
		assertEquals(6000, prefs.getLong("EXP", 0));
		assertFalse(prefs.getBoolean("LEVEL_2_IS_OPEN", false));

		// with level 1 complete, level 2 opens for 5 000 EXP
		prefs.edit().putBoolean("LEVEL_1_COMPLETE", true).commit();
		game.tap(ACTION_X, ACTION_Y);
		assertTrue(prefs.getBoolean("LEVEL_2_IS_OPEN", false));
		// 6 000 - 5 000 = 1 000.
		assertEquals(1000, prefs.getLong("EXP", 0));

		// a swipe to the left shows the next slot, level 0 (15 000 EXP): too little EXP
		game.swipe(900, 400, 330);
		game.idle(0.6);
		game.tap(ACTION_X, ACTION_Y);
		assertEquals("Not enough exp points", ShadowToast.getTextOfLatestToast());
		assertEquals(1000, prefs.getLong("EXP", 0));
		assertFalse(prefs.getBoolean("LEVEL_0_IS_OPEN", false));

		// a swipe to the right goes back to level 2, now open: Play starts it
		game.swipe(400, 900, 330);
		game.idle(0.6);
		game.tap(ACTION_X, ACTION_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		// LEVEL holds the number of the level being played.
		assertEquals(2, prefs.getInt("LEVEL", -1));
	}
}
