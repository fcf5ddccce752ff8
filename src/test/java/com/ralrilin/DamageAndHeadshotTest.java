package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.Cross;
import com.ralrilin.objects.Enemy;
import com.ralrilin.scenes.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Damage and headshots, on zombies (life 100, armor 10, worth 80 EXP) shot with a cross on the
 * head or on the body: a shot takes its damage less the armor, a head shot adds 60 damage and 20
 * EXP once in a life, and the EXP of kills and headshots is stored when the level ends.
 */
@RunWith(RobolectricTestRunner.class)
public class DamageAndHeadshotTest {
	private static final int MENU_X = 816, START_Y = 346;
	private static final int PLAY_X = 650, PLAY_Y = 635;

	private GameDriver game;
	private Cross cross;

	@Test
	public void shotsTakeDamageLessArmorAndHeadshotsAddOncePerLife() {
		game = GameDriver.launch();
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		GameScene level = GameScene.getInstance();
		// the player's crosses go to the top left corner, where no enemy comes: the guns stay quiet
		for (int fingerX : new int[] { 600, 700 }) {
			game.touch(MotionEvent.ACTION_DOWN, fingerX, 600);
			game.touch(MotionEvent.ACTION_MOVE, fingerX - 3000, -3000);
			game.touch(MotionEvent.ACTION_UP, fingerX - 3000, -3000);
		}
		// A cross of the test's own, set on each shot's point; the player's crosses stay in the
		// corner.
		cross = new Cross(0, 0, ResourceManager.crossTextureRegion, ResourceManager.getEngine().getVertexBufferObjectManager());
		// Index 0 counts the zombies killed.
		int[] killed = level.destroyedEnemies;

		// a Colt (50) on the body: 40 a shot, so the third shot kills
		Enemy zombie = zombie();
		shoot(zombie, false, 50);
		shoot(zombie, false, 50);
		assertEquals(0, killed[0]);
		shoot(zombie, false, 50);
		assertEquals(1, killed[0]);

		// a Colt on the head: 50 + 60 - 10 kills at once
		shoot(zombie(), true, 50);
		assertEquals(2, killed[0]);
		assertEquals(1, level.headshotsCounter);

		// the bonus comes once a life: 20 on the head takes 70, then 10
		zombie = zombie();
		shoot(zombie, true, 20);
		// The first shot leaves 30 and the second 20; only the first counts as a headshot bonus.
		shoot(zombie, true, 20);
		assertEquals(2, killed[0]);
		assertEquals(2, level.headshotsCounter);
		// damage no higher than the armor takes nothing
		for (int i = 0; i < 5; i++)
			shoot(zombie, false, 10);
		assertEquals(2, killed[0]);
		// 20 left: 30 - 10 kills
		shoot(zombie, false, 30);
		assertEquals(3, killed[0]);

		// nothing else was shot; the enemies end the level, which stores 3 x 80 + 2 x 20 EXP
		for (double t = 0; !level.gameEnded; t += 0.1) {
			assertTrue("the level did not end", t < 30);
			game.idle(0.1);
		}
		assertEquals(3, killed[0]);
		// 3 x 80 + 2 x 20 = 240 + 40 = 280.
		assertEquals(280, GameDriver.prefs().getLong("EXP", -1));
	}

	/** A zombie that walks in as a wave would bring it, once it can take damage. */
	private Enemy zombie() {
		Enemy zombie = GameScene.getInstance().zombie0Pool.obtainPoolItem();
		// A pooled zombie comes back at full life with its headshot bonus unused.
		zombie.reset();
		// A pooled zombie may still be attached from before; attaching it twice is avoided.
		if (!zombie.hasParent())
			GameScene.getInstance().enemyLayer.attachChild(zombie);
		zombie.walk(700, 210);
		// 0.4 s until the zombie can take damage.
		game.idle(0.4);
		return zombie;
	}

	/** One shot with the cross on the zombie's head or on its chest. */
	private void shoot(Enemy zombie, boolean head, int damage) {
		// Local (230, 53) is on the head, (250, 200) on the chest.
		float[] point = head ? zombie.convertLocalToSceneCoordinates(230, 53) : zombie.convertLocalToSceneCoordinates(250, 200);
		// The point falls at the cross's local (64, 64).
		cross.setPosition(point[0] - 64, point[1] - 64);
		zombie.checkShot(cross, damage);
	}
}
