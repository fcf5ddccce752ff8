package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.Gun;
import com.ralrilin.scenes.GameScene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Gun shop: each hand's Unlock buys a gun for EXP or GOLD or refuses with a toast, Equip stores it
 * for that hand, and the next level carries it (a Scorpion reloads in 3.8 s, an M60 in 6 s, the
 * Colt in 2.8 s).
 */
@RunWith(RobolectricTestRunner.class)
public class GunShopTest {
	private static final int MENU_X = 816, START_Y = 346, GUNSHOP_Y = 441;
	private static final int LEFT_HAND_X = 488, RIGHT_HAND_X = 794, HAND_Y = 655;
	private static final int RIGHT_ARROW_X = 1095, ARROW_Y = 330;
	private static final int CLOSE_X = 1214, CLOSE_Y = 76;
	private static final int PLAY_X = 650, PLAY_Y = 635;
	private static final int LEFT_RELOAD_X = 70, RIGHT_RELOAD_X = 1200, RELOAD_Y = 70;

	@Test
	public void gunShopUnlocksAndEquipsPerHand() {
		GameDriver game = GameDriver.launch();
		SharedPreferences prefs = GameDriver.prefs();
		// commit writes at once, so the shop reads these balances.
		prefs.edit().putLong("EXP", 15000).putLong("GOLD", 5000).commit();
		game.tap(MENU_X, GUNSHOP_Y);
		game.waitFor(ContextHelper.GUNSHOP_SCENE);

		// second slot: the Scorpion (gun 3), 10 000 EXP a hand
		game.tap(RIGHT_ARROW_X, ARROW_Y);
		// 0.6 s lets the slot finish sliding.
		game.idle(0.6);
		game.tap(LEFT_HAND_X, HAND_Y);
		assertTrue(prefs.getBoolean("GUN_3_UNLOCKED_LEFT", false));
		// 15000 - 10000 = 5000 EXP left.
		assertEquals(5000, prefs.getLong("EXP", 0));
		game.tap(RIGHT_HAND_X, HAND_Y);
		// The right hand needs another 10000 EXP, but only 5000 remain.
		assertEquals("Not enough exp points", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("GUN_3_UNLOCKED_RIGHT", false));
		assertEquals(5000, prefs.getLong("EXP", 0));
		// A tap on a hand whose gun is unlocked equips it.
		game.tap(LEFT_HAND_X, HAND_Y);
		assertEquals(3, prefs.getInt("LEFT_GUN", 0));
		assertEquals(0, prefs.getInt("LEFT_SHELL", -1));

		// last slot, by swipes: the M60 (gun 7), 4 000 GOLD a hand
		for (int i = 0; i < 7; i++) {
			game.swipe(900, 400, 330);
			game.idle(0.6);
		}
		game.tap(RIGHT_HAND_X, HAND_Y);
		assertTrue(prefs.getBoolean("GUN_7_UNLOCKED_RIGHT", false));
		// 5000 - 4000 = 1000 GOLD left, short of the 4000 for the left hand.
		assertEquals(1000, prefs.getLong("GOLD", 0));
		game.tap(LEFT_HAND_X, HAND_Y);
		assertEquals("Not enough gold", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("GUN_7_UNLOCKED_LEFT", false));
		game.tap(RIGHT_HAND_X, HAND_Y);
		assertEquals(7, prefs.getInt("RIGHT_GUN", 0));
		assertEquals(1, prefs.getInt("RIGHT_SHELL", 0));

		game.tap(CLOSE_X, CLOSE_Y);
		game.waitFor(ContextHelper.MENU_SCENE);
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);

		// two different guns: each hand has its own gun and shell art
		assertNotSame(ResourceManager.leftGunRegion, ResourceManager.rightGunRegion);
		assertNotSame(ResourceManager.leftShellRegion, ResourceManager.rightShellRegion);
		List<Gun> guns = guns();
		game.tap(LEFT_RELOAD_X, RELOAD_Y);
		game.tap(RIGHT_RELOAD_X, RELOAD_Y);
		// The left reload starts 0.1 s before the right: after this the Scorpion has run about 3.4
		// s of its 3.8 s.
		game.idle(3.2);
		assertTrue("the Scorpion is still reloading after 3.4 s", guns.get(0).isReloading());
		game.idle(0.8);
		assertFalse(guns.get(0).isReloading());
		assertTrue("the M60 is still reloading after 4.1 s", guns.get(1).isReloading());
		// 4.1 s + 2.3 s = 6.4 s, past the M60's 6 s.
		game.idle(2.3);
		assertFalse(guns.get(1).isReloading());
	}

	/** The left and the right gun, in that order, as the level shows them. */
	private static List<Gun> guns() {
		List<Gun> guns = new ArrayList<Gun>();
		Entity layer = GameScene.getInstance().mainLayer;
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChildByIndex(i) instanceof Gun)
				guns.add((Gun) layer.getChildByIndex(i));
		return guns;
	}
}
