package com.ralrilin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.example.games.basegameutils.GameHelper;
import com.ralrilin.GameDriver;
import com.ralrilin.objects.Enemy;
import com.ralrilin.scenes.GameScene;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Achievements and leaderboards through Play Games, from the menu and from a finished level. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {

	@Test
	public void menuButtonsAndFinishedLevelsReachPlayGames() throws Exception {
		GameDriver game = GameDriver.launch();
		ContextHelper helper = ContextHelper.getInstance();
		ShadowActivity activity = shadowOf(game.activity);
		// The GoogleApiClient records scores, unlocked achievements and steps, which the asserts
		// read.
		GoogleApiClient client = ((GameHelper) field(helper, "gameHelper")).getApiClient();
		// the M60 kills any enemy with one shot, so the aimed shot surely kills
		GameDriver.prefs().edit().putInt("LEFT_GUN", 7).commit();

		// signed out, a finished level sends nothing
		playLevelWithAKill(game);
		assertTrue(client.scores.isEmpty());
		assertTrue(client.unlockedAchievements.isEmpty());
		assertTrue(client.achievementSteps.isEmpty());

		// signed out, Leaderboards signs in; signed in, each button opens its screen
		game.tap(60, 670);
		assertTrue(helper.isSignedIn());
		// A tap that signs in starts no screen.
		assertNull(activity.getNextStartedActivity());
		game.tap(60, 670);
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", activity.getNextStartedActivity().getAction());
		game.tap(155, 670);
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", activity.getNextStartedActivity().getAction());

		// signed out through the options dialog, Achievements signs in
		game.tap(816, 631);
		game.idle(1.5);
		game.tap(640, 489);
		game.idle(1.5);
		assertFalse(helper.isSignedIn());
		game.tap(155, 670);
		assertTrue(helper.isSignedIn());
		assertNull(activity.getNextStartedActivity());

		// signed in, the finished level's score and achievements arrive
		long expBefore = GameDriver.prefs().getLong("EXP", 0);
		int kills = playLevelWithAKill(game);
		long earned = GameDriver.prefs().getLong("EXP", 0) - expBefore;
		assertTrue(earned > 0);
		// The leaderboard score is the EXP earned in that run.
		assertEquals(Long.valueOf(earned), client.scores.get("LEADERBOARD_ID_1"));
		assertTrue(client.unlockedAchievements.contains("ACHIEVEMENT_ID_05"));
		// The achievement's steps equal the number of kills in the level.
		assertEquals(Integer.valueOf(kills), client.achievementSteps.get("ACHIEVEMENT_ID_06"));
	}

	/**
	 * Plays level 1 from the menu: aims the left cross at the first enemy that reaches the hero,
	 * lets the level run to its end dialog, then goes back to the menu. Returns the kills.
	 */
	private static int playLevelWithAKill(GameDriver game) {
		game.tap(816, 346); // Start
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(650, 635); // Play
		game.waitFor(ContextHelper.GAME_SCENE);
		GameScene level = GameScene.getInstance();

		Enemy target = null;
		for (int i = 0; target == null; i++) {
			// 300 steps of 0.1 s: the enemy must reach the hero within 30 s.
			assertTrue("no enemy reached the hero", i < 300);
			game.idle(0.1);
			for (int j = 0; j < level.enemyLayer.getChildCount(); j++) {
				Enemy enemy = (Enemy) level.enemyLayer.getChildByIndex(j);
				// A scale of 1 or more is taken as having reached the hero. The last such enemy in
				// child order is chosen.
				if (enemy.getScaleX() >= 1)
					target = enemy;
			}
		}
		// the left cross (its mark 64 px in from (400,300)) follows the finger 1.45 times as far
		float dx = (target.getX() + 256 - 464) / 1.45f, dy = (target.getY() + 256 - 364) / 1.45f;
		// (300,400) lies on the left half, so this drag steers the left cross.
		game.touch(MotionEvent.ACTION_DOWN, 300, 400);
		game.touch(MotionEvent.ACTION_MOVE, 300 + dx, 400 + dy);
		game.touch(MotionEvent.ACTION_UP, 300 + dx, 400 + dy);
		for (int i = 0; kills(level) == 0; i++) {
			// The shot must kill within 3 s.
			assertTrue("the aimed shot did not kill", i < 30);
			game.idle(0.1);
		}
		// won or lost, the level ends
		for (int i = 0; !level.gameEnded; i++) {
			assertTrue("the level did not end", i < 1200);
			game.idle(0.1);
		}
		// Counted before leaving, while the scene still holds this run's totals.
		int kills = kills(level);
		game.idle(5);
		game.tap(465, 628); // Menu
		game.waitFor(ContextHelper.MENU_SCENE);
		return kills;
	}

	private static int kills(GameScene level) {
		int kills = 0;
		for (int count : level.destroyedEnemies)
			kills += count;
		return kills;
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
