package com.ralrilin.core;

/**
 * Play Games ids. The real ids are not in the code; placeholders stand for them.
 */
public class GameServiceIds {
	
	/**
	 * One leaderboard per level, picked by the stored "LEVEL".
	 */
	public static String getCurrentLeaderboard() {
		// Without a stored level this is LEADERBOARD_ID_0. PreferenceHelper.setup must have run.
		return "LEADERBOARD_ID_" + PreferenceHelper.getOpt().getInt("LEVEL", 0);
	}
}
