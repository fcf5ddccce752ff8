package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.objects.BonusBox;
import com.ralrilin.objects.HeroLifeMeter;
import com.ralrilin.scenes.GameScene;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bonus box: ten hits bring it down, and each box gives exactly one of +500 GOLD (stored at
 * once), +1 UP (a hit healed) or +1000 EXP for the run (stored when the level ends). The outcome
 * is random, so the test checks that one of them, and only one, came of each box.
 */
@RunWith(RobolectricTestRunner.class)
public class BonusBoxOutcomesTest {
	private static final int MENU_X = 816, START_Y = 346;
	private static final int PLAY_X = 650, PLAY_Y = 635;
	private static final int BOXES = 3;
	// a hit on the hero keeps him from further hits for 2 s
	private static final double HIT_BLOCK = 2.05;

	private GameDriver game;

	@Test
	public void eachBonusBoxGivesOneOutcome() {
		game = GameDriver.launch();
		SharedPreferences prefs = GameDriver.prefs();
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		GameScene level = GameScene.getInstance();
		// the player's crosses go to the top left corner, where nothing comes: nothing is shot
		for (int fingerX : new int[] { 600, 700 }) {
			game.touch(MotionEvent.ACTION_DOWN, fingerX, 600);
			game.touch(MotionEvent.ACTION_MOVE, fingerX - 3000, -3000);
			game.touch(MotionEvent.ACTION_UP, fingerX - 3000, -3000);
		}
		BonusBox box = child(BonusBox.class);
		HeroLifeMeter life = child(HeroLifeMeter.class);

		// one hit on the hero, so that a +1 UP shows
		level.strike(0, 0);
		double sinceHit = 0;
		int expBoxes = 0;
		for (int n = 0; n < BOXES; n++) {
			assertFalse(life.flawlessVictory());
			long gold = prefs.getLong("GOLD", 0);
			// the box's 25 s pause ends now
			box.updateShowTimer(25);
			for (int i = 0; i < 10; i++) {
				assertTrue("the box flies on until its tenth hit", box.isVisible());
				// Each hit goes to the scene point of the box's local (50, 50).
				float[] centre = box.convertLocalToSceneCoordinates(50, 50);
				box.checkHit((int) centre[0], (int) centre[1]);
				if (n == 0 && i == 8) {
					game.idle(0.6);
					sinceHit += 0.6;
				}
			}
			// Time for the tenth hit's outcome to be applied.
			game.idle(0.6);
			sinceHit += 0.6;
			assertFalse(box.isVisible());

			boolean goldBonus = prefs.getLong("GOLD", 0) == gold + 500;
			boolean oneUp = life.flawlessVictory();
			assertTrue("GOLD changes only by a gold bonus", goldBonus || prefs.getLong("GOLD", 0) == gold);
			assertFalse("one outcome a box", goldBonus && oneUp);
			// Neither gold nor a heal means the box gave the EXP outcome.
			if (!goldBonus && !oneUp)
				expBoxes++;
			if (oneUp) {
				// Waits out only what is left of the block: 1.2 s after the hit leaves 0.85 s to
				// go.
				game.idle(Math.max(0, HIT_BLOCK - sinceHit));
				// A fresh hit, so the next box's +1 UP has a hit to heal.
				level.strike(0, 0);
				sinceHit = 0;
			}
		}

		// the enemies end the level, which stores the run's EXP: nothing was killed
		for (double t = 0; !level.gameEnded; t += 0.1) {
			// Caps the wait at 30 s of game time.
			assertTrue("the level did not end", t < 30);
			game.idle(0.1);
		}
		// 1000 EXP for each EXP box; with no kills, nothing else adds EXP.
		assertEquals(1000 * expBoxes, prefs.getLong("EXP", -1));
	}

	private static <T> T child(Class<T> type) {
		Entity layer = GameScene.getInstance().mainLayer;
		for (int i = 0; i < layer.getChildCount(); i++)
			if (type.isInstance(layer.getChildByIndex(i)))
				return type.cast(layer.getChildByIndex(i));
		throw new AssertionError("no " + type.getSimpleName() + " in the level");
	}
}
