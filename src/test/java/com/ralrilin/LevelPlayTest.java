package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.objects.BonusBox;
import com.ralrilin.objects.Cross;
import com.ralrilin.objects.Enemy;
import com.ralrilin.objects.Gun;
import com.ralrilin.objects.HeroLifeMeter;
import com.ralrilin.scenes.GameScene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A level, played on level 1 (zombies worth 80 EXP, cthulhus worth 110) with an M60 in each hand
 * (one bullet kills): enemies come and grow as they walk up, touches steer the crosses, a gun
 * fires at what is under its cross, reload, the bonus box; the level ends in the end dialog, lost
 * after the hero's third hit and then won, and its buttons lead to the level select and the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
	private static final int MENU_X = 816, START_Y = 346;
	private static final int PLAY_X = 650, PLAY_Y = 635;
	private static final int LEFT_RELOAD_X = 70, RELOAD_Y = 70;
	private static final int END_MENU_X = 465, END_LEVELS_X = 820, END_BUTTON_Y = 628;
	// a finger on the left half steers the left cross, one on the right half the right cross
	private static final int LEFT_FINGER_X = 600, RIGHT_FINGER_X = 700, FINGER_Y = 600;
	// a cross aims with its centre; dragged against the top left it stops at 50,50
	private static final int CROSS_CENTRE = 64, CROSS_MIN = 50;
	/**
	 * A cross moves 1.45 px for each px the finger moves, e.g. a 100 px drag moves it 145 px.
	 */
	private static final float CROSS_SPEED = 1.45f;

	private GameDriver game;

	@Test
	public void levelIsPlayedToLossAndToWin() {
		game = GameDriver.launch();
		SharedPreferences prefs = GameDriver.prefs();
		// Gun 7 is the M60 in both hands, so every shot that hits kills.
		prefs.edit().putInt("LEFT_GUN", 7).putInt("RIGHT_GUN", 7).commit();
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		GameScene level = GameScene.getInstance();

		// enemies come and walk up (they grow)
		for (double t = 0; level.enemyLayer.getChildCount() == 0; t += 0.1) {
			assertTrue("no enemy came", t < 2);
			game.idle(0.1);
		}
		Enemy first = (Enemy) level.enemyLayer.getChildByIndex(0);
		float scale = first.getScaleX();
		game.idle(0.5);
		assertTrue(first.getScaleX() > scale);

		// each half of the screen steers its cross, 1.45 times as far as the finger goes
		List<Cross> crosses = children(Cross.class);
		// From its start at 400,300 the left cross moves 145 and 72.5, to 545,372.5.
		drag(LEFT_FINGER_X, 100, 50);
		assertEquals(545, crosses.get(0).getX(), 2);
		assertEquals(372, crosses.get(0).getY(), 2);
		// The right cross starts at 800,300, and 800 - 145 = 655.
		drag(RIGHT_FINGER_X, -100, 0);
		assertEquals(655, crosses.get(1).getX(), 2);
		assertEquals(300, crosses.get(1).getY(), 2);
		// Both crosses swept across the screen, so they are parked before counting kills.
		park();
		assertEquals(0, kills());

		// the right gun kills what its cross is put on
		float[] chest = chest(first);
		aim(false, chest[0], chest[1]);
		game.idle(0.5);
		assertTrue(kills() > 0);
		park();

		// reload: the M60 takes 6 s
		Gun leftGun = children(Gun.class).get(0);
		// Taps the left gun's reload button.
		game.tap(LEFT_RELOAD_X, RELOAD_Y);
		assertTrue(leftGun.isReloading());
		game.idle(6.1);
		assertFalse(leftGun.isReloading());

		// a shell and a title that go back to their pools and are taken again before the next
		// frame stay in play
		AnimatedSprite shell = level.leftShellPool.obtainPoolItem(300, 500, true);
		level.mainLayer.attachChild(shell);
		Text title = level.titlePool.obtainPoolItem(300, 500, "+1 UP");
		level.mainLayer.attachChild(title);
		boolean shellAgain = false, titleAgain = false;
		// Steps 16 ms frames until each item has been hidden, then takes it back from its pool
		// before the next frame.
		while (!shellAgain || !titleAgain) {
			game.idle(0.016);
			if (!shellAgain && !shell.isVisible()) {
				assertSame(shell, level.leftShellPool.obtainPoolItem(300, 500, true));
				shellAgain = true;
			}
			if (!titleAgain && !title.isVisible()) {
				assertSame(title, level.titlePool.obtainPoolItem(300, 500, "+1 UP"));
				titleAgain = true;
			}
		}
		// A later frame must neither detach nor hide the items that were taken again.
		game.idle(0.1);
		assertTrue(shell.hasParent() && shell.isVisible());
		assertTrue(title.hasParent() && title.isVisible());

		// with the crosses away nothing more is shot; the third hit ends the level
		int kills = kills();
		// With the crosses parked, three hits must land within 30 s.
		waitForEnd(30);
		assertTrue(children(HeroLifeMeter.class).get(0).isDead());
		assertEquals(kills, kills());
		// EXP starts at 0, so the stored EXP equals this run's kill EXP: a lost level adds no
		// bonus.
		assertEquals(runExp(), prefs.getLong("EXP", 0));
		assertFalse(prefs.getBoolean("LEVEL_1_COMPLETE", false));
		game.idle(3.5);
		game.tap(END_LEVELS_X, END_BUTTON_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);

		// the level again, now shooting every enemy and the bonus box until the level is won
		long exp = prefs.getLong("EXP", 0);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		// time counts test steps of 0.1 s. The box times are measured on this clock.
		float time = 0, boxShown = -1, boxGone = -1;
		BonusBox box = children(BonusBox.class).get(0);
		while (!level.gameEnded) {
			assertTrue("the level goes on too long", time < 120);
			if (box.isVisible() && boxShown < 0)
				boxShown = time;
			if (!box.isVisible() && boxShown >= 0 && boxGone < 0)
				boxGone = time;
			aimAtEverything(box);
			game.idle(0.1);
			time += 0.1;
		}
		assertFalse(children(HeroLifeMeter.class).get(0).isDead());
		// (the bot started 1 s into the level)
		assertEquals("the bonus box comes after 25 s", 24, boxShown, 0.5);
		assertTrue("the bonus box was shot down: " + boxShown + " " + boxGone, boxGone - boxShown < 5);
		assertTrue(prefs.getBoolean("LEVEL_1_COMPLETE", false));
		// This is whatever EXP was earned beyond the earlier total and this run's kills.
		long bonus = prefs.getLong("EXP", 0) - exp - runExp();
		assertTrue("EXP earned from kills, plus 1 000 from each bonus box that gave it: " + bonus,
				bonus == 0 || bonus == 1000 || bonus == 2000);
		game.idle(2.5);
		game.tap(END_MENU_X, END_BUTTON_Y);
		game.waitFor(ContextHelper.MENU_SCENE);
	}

	/** The left cross on the nearest enemy, the right one on the bonus box or the next enemy. */
	private void aimAtEverything(BonusBox box) {
		// The left cross goes on the nearest target. With no targets both crosses are parked,
		// unless the box is showing.
		List<Enemy> targets = targets();
		float[] point;
		if (targets.isEmpty())
			drag(LEFT_FINGER_X, -3000, -3000);
		else {
			point = chest(targets.get(0));
			aim(true, point[0], point[1]);
		}
		if (box.isVisible()) {
			// The point (50,50) in the box's own coordinates, mapped into the main layer.
			point = box.convertLocalToSceneCoordinates(50, 50);
			point = GameScene.getInstance().mainLayer.convertSceneToLocalCoordinates(point[0], point[1]);
			aim(false, point[0], point[1]);
		} else if (targets.isEmpty())
			drag(RIGHT_FINGER_X, -3000, -3000);
		else {
			// Takes the second-nearest target, or the only one when just one is left.
			point = chest(targets.get(Math.min(1, targets.size() - 1)));
			aim(false, point[0], point[1]);
		}
	}

	/** EXP from this run's kills and headshots. */
	private static long runExp() {
		GameScene level = GameScene.getInstance();
		// destroyedEnemies[0] counts zombies (80 EXP), [2] cthulhus (110 EXP), and each headshot
		// adds 20.
		return 80 * level.destroyedEnemies[0] + 110 * level.destroyedEnemies[2] + 20 * level.headshotsCounter;
	}

	private static int kills() {
		int kills = 0;
		for (int n : GameScene.getInstance().destroyedEnemies)
			kills += n;
		return kills;
	}

	private void waitForEnd(double seconds) {
		for (double t = 0; !GameScene.getInstance().gameEnded; t += 0.1) {
			assertTrue("the level did not end", t < seconds);
			game.idle(0.1);
		}
	}

	/** Enemies walking or attacking (not dying) that have come close enough, nearest first. */
	private static List<Enemy> targets() {
		Entity layer = GameScene.getInstance().enemyLayer;
		List<Enemy> targets = new ArrayList<Enemy>();
		for (int i = 0; i < layer.getChildCount(); i++) {
			Enemy enemy = (Enemy) layer.getChildByIndex(i);
			// an enemy's first child is its death animation
			if (!enemy.getChildByIndex(0).isVisible() && enemy.getScaleX() >= 0.4f)
				targets.add(enemy);
		}
		Collections.sort(targets, new Comparator<Enemy>() {
			@Override
			public int compare(Enemy a, Enemy b) {
				// Sorts by scale, largest first, so the nearest enemy comes first.
				return Float.compare(b.getScaleX(), a.getScaleX());
			}
		});
		return targets;
	}

	/** A point on the enemy's chest (inside the body of every enemy on level 1), in the level's layer. */
	private static float[] chest(Enemy enemy) {
		// The point (250,190) in the enemy's own coordinates, mapped first to the scene and then
		// to the main layer.
		float[] scene = enemy.convertLocalToSceneCoordinates(250, 190);
		return GameScene.getInstance().mainLayer.convertSceneToLocalCoordinates(scene[0], scene[1]);
	}

	/** Drags a cross until its centre is on (x, y): first into the top left corner, then from there. */
	private void aim(boolean left, float x, float y) {
		int fingerX = left ? LEFT_FINGER_X : RIGHT_FINGER_X;
		// Pins the cross at 50,50 first, so the second drag starts from a known place.
		drag(fingerX, -3000, -3000);
		// The centre ends at 50 + 64 + 1.45·d. For x = 300, d = (300 - 114) / 1.45 ≈ 128.3.
		drag(fingerX, (x - CROSS_CENTRE - CROSS_MIN) / CROSS_SPEED, (y - CROSS_CENTRE - CROSS_MIN) / CROSS_SPEED);
	}

	/** Both crosses into the top left corner, where no enemy of level 1 comes. */
	private void park() {
		drag(LEFT_FINGER_X, -3000, -3000);
		drag(RIGHT_FINGER_X, -3000, -3000);
	}

	private void drag(int fingerX, float dx, float dy) {
		// One down, one move and one up: the cross is displaced by the move's delta times 1.45.
		game.touch(MotionEvent.ACTION_DOWN, fingerX, FINGER_Y);
		game.touch(MotionEvent.ACTION_MOVE, fingerX + dx, FINGER_Y + dy);
		game.touch(MotionEvent.ACTION_UP, fingerX + dx, FINGER_Y + dy);
	}

	/**
	 * Returned in child order. The tests take index 0 as the left item and 1 as the right.
	 */
	private static <T> List<T> children(Class<T> type) {
		Entity layer = GameScene.getInstance().mainLayer;
		List<T> found = new ArrayList<T>();
		for (int i = 0; i < layer.getChildCount(); i++)
			if (type.isInstance(layer.getChildByIndex(i)))
				found.add(type.cast(layer.getChildByIndex(i)));
		return found;
	}
}
