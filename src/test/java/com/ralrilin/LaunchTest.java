/*
 * Launches the game, checks that it opens on the menu scene, and checks that a tap on the Start
 * button reaches the level select scene.
 */
package com.ralrilin;

import static org.junit.Assert.assertEquals;

import com.ralrilin.core.ContextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void menuShowsAndItsButtonsTakeTouches() {
		GameDriver game = GameDriver.launch();
		assertEquals(ContextHelper.MENU_SCENE, GameDriver.scene());

		// Start (690,300) opens the level select
		game.tap(800, 340);
		game.waitFor(ContextHelper.LEVELS_SCENE);
	}
}
