/* Stand-in for Google Analytics v4's Tracker: each hit sent is kept in hits (with the screen name set
 * at that time under "screen", if any); nothing leaves the device. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();

	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (screenName != null)
			hit.put("screen", screenName);
		hits.add(hit);
	}
}
