/* Stand-in for Google Analytics v4's HitBuilders: each builder gathers its fields into a map under
 * plain keys ("type", "category", "action", "label", "value", "variable"). */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public EventBuilder() {
			map.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			map.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			map.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			map.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}

	public static class AppViewBuilder {

		public Map<String, String> build() {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "appview");
			return map;
		}
	}

	public static class TimingBuilder {
		private final Map<String, String> map = new HashMap<String, String>();

		public TimingBuilder() {
			map.put("type", "timing");
		}

		public TimingBuilder setCategory(String category) {
			map.put("category", category);
			return this;
		}

		public TimingBuilder setValue(long value) {
			map.put("value", String.valueOf(value));
			return this;
		}

		public TimingBuilder setVariable(String variable) {
			map.put("variable", variable);
			return this;
		}

		public TimingBuilder setLabel(String label) {
			map.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(map);
		}
	}
}
