package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.objects.HeroLifeMeter;
import com.ralrilin.scenes.GameScene;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The hero dies of the third hit, hits closer than 2 s apart counting once, and the level ends
 * 0.6 s later; after that the back key no longer asks to leave the level.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroDeathTest {
	/**
	 * Camera coordinates of the menu's Start button and the level select's Play button.
	 */
	private static final int MENU_X = 816, START_Y = 346;
	private static final int PLAY_X = 650, PLAY_Y = 635;

	@Test
	public void heroDiesOfTheThirdHit() {
		GameDriver game = GameDriver.launch();
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		// strike() is what an attacking enemy calls; the first enemy attacks only 5.6 s from now
		GameScene level = GameScene.getInstance();
		HeroLifeMeter life = lifeMeter();

		// Two strikes in the same instant count as a single hit.
		level.strike(0, 0);
		level.strike(0, 0);
		// This strike lands 1.9 s after the first hit, inside the 2 s window, so it adds no hit.
		game.idle(1.9);
		level.strike(0, 0);
		assertFalse(life.flawlessVictory());

		// At 2.05 s after the first hit this strike falls outside the window and is the second
		// hit.
		game.idle(0.15);
		level.strike(0, 0);
		// Another 2.05 s puts the next strike outside the window of the second hit.
		game.idle(2.05);
		assertFalse("two hits", life.isDead());
		assertFalse(level.gameEnded);

		level.strike(0, 0);
		assertTrue("three hits", life.isDead());
		// the last wave's last enemy falls within those 0.6 s: the level is lost all the same
		level.disableWaves();
		level.enemyLayer.detachChildren();
		game.idle(0.5);
		assertFalse("the level goes on for 0.6 s", level.gameEnded);
		game.idle(0.2);
		assertTrue(level.gameEnded);
		// A lost level is never marked complete.
		assertFalse(GameDriver.prefs().getBoolean("LEVEL_1_COMPLETE", false));

		// Once the level has ended, back shows no leave dialog and the game scene stays.
		game.back();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(ContextHelper.GAME_SCENE, GameDriver.scene());
	}

	/**
	 * Returns the first HeroLifeMeter among the main layer's children, and fails the test if there
	 * is none.
	 */
	private static HeroLifeMeter lifeMeter() {
		Entity layer = GameScene.getInstance().mainLayer;
		for (int i = 0; i < layer.getChildCount(); i++)
			if (layer.getChildByIndex(i) instanceof HeroLifeMeter)
				return (HeroLifeMeter) layer.getChildByIndex(i);
		throw new AssertionError("no life meter in the level");
	}
}
