/* Stand-in for Google Play services' GoogleApiClient, as GameHelper.getApiClient() returns it: no
 * connection; it keeps what the Games calls sent through it. */
package com.google.android.gms.common.api;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {

	/** Achievement ids unlocked. */
	public final Set<String> unlockedAchievements = new HashSet<String>();
	/** Steps added per incremental achievement id. */
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	/** Best score submitted per leaderboard id. */
	public final Map<String, Long> scores = new HashMap<String, Long>();
}
