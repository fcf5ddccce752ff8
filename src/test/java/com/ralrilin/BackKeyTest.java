package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.doublegun.R;
import com.ralrilin.scenes.GameScene;
import com.ralrilin.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The back key as MainActivity routes it in each scene: the menu asks for a vote (or closes
 * Options), level select, gun shop and boost go back to the menu, and a level asks whether to
 * leave it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
	/**
	 * Button positions in camera coordinates (1280x720), as GameDriver takes them.
	 */
	private static final int MENU_X = 816;
	private static final int START_Y = 346, GUNSHOP_Y = 441, BOOST_Y = 536, OPTIONS_Y = 631;
	private static final int PLAY_X = 650, PLAY_Y = 635;

	@Test
	public void backKeyFollowsTheScene() {
		GameDriver game = GameDriver.launch();

		// menu: the vote dialog with its two buttons (each of them ends the process)
		game.back();
		Dialog vote = ShadowDialog.getLatestDialog();
		assertTrue(vote.isShowing());
		assertNotNull(vote.findViewById(R.id.voteOk));
		assertNotNull(vote.findViewById(R.id.voteCancel));
		// Cancel, not either button, because both buttons end the process.
		vote.cancel();
		game.idle(0.1);
		assertEquals(ContextHelper.MENU_SCENE, GameDriver.scene());

		// menu with Options open: back closes the dialog
		game.tap(MENU_X, OPTIONS_Y);
		// 1.2 s lets the Options dialog finish its show animation.
		game.idle(1.2);
		game.back();
		assertFalse(MenuScene.getInstance().optionsDialog.isOnScreen());
		// Closing Options opens no vote dialog: the latest is still the one from before.
		assertEquals(vote, ShadowDialog.getLatestDialog());
		// Lets the dialog finish closing before the next tap.
		game.idle(1.2);

		// level select, gun shop and boost: back to the menu
		int[] buttons = { START_Y, GUNSHOP_Y, BOOST_Y };
		String[] scenes = { ContextHelper.LEVELS_SCENE, ContextHelper.GUNSHOP_SCENE, ContextHelper.BOOST_SCENE };
		for (int i = 0; i < buttons.length; i++) {
			game.tap(MENU_X, buttons[i]);
			// Scenes load on a thread of their own, so each change is waited for.
			game.waitFor(scenes[i]);
			game.back();
			game.waitFor(ContextHelper.MENU_SCENE);
		}

		// a level: back pauses it under the exit dialog; No goes on, Yes returns to the menu
		game.tap(MENU_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
		game.tap(PLAY_X, PLAY_Y);
		game.waitFor(ContextHelper.GAME_SCENE);
		game.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// The level stays paused as long as the exit dialog is open.
		assertTrue(GameScene.getInstance().isPaused());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		game.idle(0.1);
		assertFalse(exit.isShowing());
		assertFalse(GameScene.getInstance().isPaused());
		// No resumes the level and keeps it on screen.
		assertEquals(ContextHelper.GAME_SCENE, GameDriver.scene());

		game.back();
		exit = ShadowAlertDialog.getLatestAlertDialog();
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.waitFor(ContextHelper.MENU_SCENE);
	}
}
