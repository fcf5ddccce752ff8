package com.ralrilin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Options dialog: its three boxes switch MUSIC_ON, SOUND_ON and STRETCH_SCREEN; while it is open
 * the menu buttons take no touch, and Close gives them back.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsDialogTest {
	// camera coordinates once the dialog has slid in (its top left at 340,67)
	private static final int OPTIONS_X = 816, OPTIONS_Y = 631;
	/**
	 * The three boxes sit 80 px apart, one column at x 842.
	 */
	private static final int BOX_X = 842, MUSIC_Y = 174, SOUND_Y = 254, SCREEN_Y = 334;
	private static final int CLOSE_X = 934, CLOSE_Y = 93;
	// a part of the Start button that the dialog's controls do not cover
	private static final int START_X = 920, START_Y = 320;

	@Test
	public void optionsBoxesSwitchSettingsAndCloseRestoresMenu() {
		GameDriver game = GameDriver.launch();
		SharedPreferences prefs = GameDriver.prefs();

		game.tap(OPTIONS_X, OPTIONS_Y);
		// 1.2 s lets the dialog slide into the place the constants assume.
		game.idle(1.2);
		game.tap(START_X, START_Y);
		// The scene gets 0.5 s in which it could switch; it must still be the menu.
		game.idle(0.5);
		assertEquals(ContextHelper.MENU_SCENE, GameDriver.scene());

		game.tap(BOX_X, MUSIC_Y);
		// The default is true, so false proves the value was written.
		assertFalse(prefs.getBoolean("MUSIC_ON", true));
		assertFalse(ResourceManager.musicIsEnabled());
		game.tap(BOX_X, SOUND_Y);
		assertFalse(prefs.getBoolean("SOUND_ON", true));
		assertFalse(ResourceManager.soundIsEnabled());
		game.tap(BOX_X, SCREEN_Y);
		assertFalse(prefs.getBoolean("STRETCH_SCREEN", true));
		// a second touch switches back
		game.tap(BOX_X, MUSIC_Y);
		// Here the default is false, so true proves the second touch wrote it back.
		assertTrue(prefs.getBoolean("MUSIC_ON", false));

		game.tap(CLOSE_X, CLOSE_Y);
		// Waits for the dialog to slide out before the menu is touched again.
		game.idle(1.2);
		game.tap(START_X, START_Y);
		game.waitFor(ContextHelper.LEVELS_SCENE);
	}
}
