/* Stand-in for Google Play Games' Games entry point: achievements and scores are kept on the api client
 * passed in; the intents are plain intents with an action string and nothing answers them. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			client.unlockedAchievements.add(id);
		}

		public static void increment(GoogleApiClient client, String id, int numSteps) {
			Integer steps = client.achievementSteps.get(id);
			client.achievementSteps.put(id, (steps == null ? 0 : steps) + numSteps);
		}
	}

	public static final class Leaderboards {

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = client.scores.get(leaderboardId);
			if (best == null || score > best)
				client.scores.put(leaderboardId, score);
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
		}
	}
}
