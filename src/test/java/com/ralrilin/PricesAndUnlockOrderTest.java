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
 * The price of every level and gun, paid in full and refused one short of it; a level opens only
 * once every level shown before it is complete; a gun is bought for each hand apart, in its own
 * currency.
 */
@RunWith(RobolectricTestRunner.class)
public class PricesAndUnlockOrderTest {
	private static final int MENU_X = 816, START_Y = 346, GUNSHOP_Y = 441;
	private static final int RIGHT_ARROW_X = 1095, ARROW_Y = 330;
	private static final int CLOSE_X = 1214, CLOSE_Y = 76;
	private static final int LEVEL_ACTION_X = 650, LEVEL_ACTION_Y = 635;
	private static final int LEFT_HAND_X = 488, RIGHT_HAND_X = 794, HAND_Y = 655;

	// in the order the level select shows them, after the free level 1
	private static final int[] LEVELS = { 2, 0, 3, 4, 5, 6 };
	/**
	 * Indexed alongside LEVELS: level 2 costs 5 000, level 6 costs 100 000.
	 */
	private static final long[] LEVEL_PRICES = { 5000, 15000, 30000, 50000, 75000, 100000 };
	// in the order the gun shop shows them, after the free Colt (gun 0)
	private static final int[] GUNS = { 3, 6, 2, 1, 8, 4, 5, 7 };
	private static final long[] GUN_PRICES = { 10000, 20000, 40000, 60000, 80000, 100000, 2000, 4000 };
	/**
	 * Only guns 5 and 7, the last two, cost GOLD.
	 */
	private static final boolean[] GUN_FOR_GOLD = { false, false, false, false, false, false, true, true };

	private GameDriver game;
	private SharedPreferences prefs;

	@Test
	public void pricesAndUnlockOrderHold() {
		game = GameDriver.launch();
		prefs = GameDriver.prefs();
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);

		// Level 1 is free and shown first, so it is the first level whose completion is required.
		int previous = 1;
		for (int i = 0; i < LEVELS.length; i++) {
			game.tap(RIGHT_ARROW_X, ARROW_Y);
			game.idle(0.6);
			String open = "LEVEL_" + LEVELS[i] + "_IS_OPEN";
			// One short of the price must be refused.
			prefs.edit().putLong("EXP", LEVEL_PRICES[i] - 1).commit();
			game.tap(LEVEL_ACTION_X, LEVEL_ACTION_Y);
			assertRefused("Not enough exp points", "EXP", LEVEL_PRICES[i] - 1, open);
			// enough EXP, but the level shown just before is not complete
			prefs.edit().putLong("EXP", LEVEL_PRICES[i]).commit();
			game.tap(LEVEL_ACTION_X, LEVEL_ACTION_Y);
			assertRefused("You must complete previous levels", "EXP", LEVEL_PRICES[i], open);
			if (i == LEVELS.length - 1) {
				// nor is it enough that only the last one is complete
				prefs.edit().putBoolean("LEVEL_" + previous + "_COMPLETE", true).putBoolean("LEVEL_1_COMPLETE", false).commit();
				game.tap(LEVEL_ACTION_X, LEVEL_ACTION_Y);
				assertRefused("You must complete previous levels", "EXP", LEVEL_PRICES[i], open);
				prefs.edit().putBoolean("LEVEL_1_COMPLETE", true).commit();
			}
			prefs.edit().putBoolean("LEVEL_" + previous + "_COMPLETE", true).commit();
			game.tap(LEVEL_ACTION_X, LEVEL_ACTION_Y);
			assertTrue(open, prefs.getBoolean(open, false));
			// The balance was exactly the price, so nothing is left.
			assertEquals(0, prefs.getLong("EXP", -1));
			previous = LEVELS[i];
		}

		game.tap(CLOSE_X, CLOSE_Y);
		game.waitFor(ContextHelper.MENU_SCENE);
		game.tap(MENU_X, GUNSHOP_Y);
		game.waitFor(ContextHelper.GUNSHOP_SCENE);
		for (int i = 0; i < GUNS.length; i++) {
			game.tap(RIGHT_ARROW_X, ARROW_Y);
			game.idle(0.6);
			String currency = GUN_FOR_GOLD[i] ? "GOLD" : "EXP";
			String left = "GUN_" + GUNS[i] + "_UNLOCKED_LEFT", right = "GUN_" + GUNS[i] + "_UNLOCKED_RIGHT";
			String refusal = GUN_FOR_GOLD[i] ? "Not enough gold" : "Not enough exp points";
			// plenty of the other currency does not help
			prefs.edit().putLong(currency, GUN_PRICES[i] - 1).putLong(GUN_FOR_GOLD[i] ? "EXP" : "GOLD", 1000000).commit();
			game.tap(LEFT_HAND_X, HAND_Y);
			assertRefused(refusal, currency, GUN_PRICES[i] - 1, left);
			prefs.edit().putLong(currency, GUN_PRICES[i]).commit();
			game.tap(LEFT_HAND_X, HAND_Y);
			assertTrue(left, prefs.getBoolean(left, false));
			assertEquals(0, prefs.getLong(currency, -1));
			// the other hand is bought apart
			game.tap(RIGHT_HAND_X, HAND_Y);
			// The left hand's purchase emptied the balance, so the right hand is refused at 0.
			assertRefused(refusal, currency, 0, right);
		}
	}

	/** A new toast with this text, the balance unchanged and the item still locked. */
	private void assertRefused(String toast, String currency, long balance, String lockedKey) {
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// Exactly one toast per refusal. The reset makes the next count start from 0.
		assertEquals(1, ShadowToast.shownToastCount());
		ShadowToast.reset();
		assertEquals(balance, prefs.getLong(currency, -1));
		assertFalse(lockedKey, prefs.getBoolean(lockedKey, false));
	}
}
