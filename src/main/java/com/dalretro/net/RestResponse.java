/*
 * Wraps a reply's body, status code and message and sorts the code into success, unauthorized and
 * client-error ranges for RestClient's callback dispatch. JSON parsing happens on first use and
 * the result is cached.
 */
package com.dalretro.net;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class  RestResponse {

		private int statusCode;
		private String body;
		private String message;
		private JSONObject json;
		private JSONArray jsonArray;

		public RestResponse(String body, int statusCode, String errorMessage) {
			this.statusCode = statusCode;
			this.body = body;
			message = errorMessage;
			// For 4xx responses the message is replaced by the JSON "message" field, or by "" when
			// it is missing or the body is not a JSON object.
			if(isClientError()) {
				getJson();
				try {
					message = json == null ? "" : json.getString("message");
				} catch (JSONException ex) {
					message = "";
				}
			}
		}

		public final String getMessage() {
			return message;
		}

		public final boolean isSuccess() {
			// Only 2xx counts as success; for example 204 passes and 304 does not.
			return statusCode >= 200 && statusCode < 300;
		}

		public final boolean isClientError() {
			return statusCode >= 400 && statusCode < 500;
		}

		public final boolean isUnauthorized() {
			return statusCode == 401;
		}

		/**
		 * Parses on first use and caches the object. A parse failure is logged and returns null,
		 * and parsing is tried again on the next call because json stays null. The empty body of a
		 * network failure always fails to parse.
		 */
		public final JSONObject getJson() {
			try {
				if (json == null) {
					json = new JSONObject(toString());
				}
			} catch (JSONException ex) {
				Log.e("[DalreTro]", "Exception parsing response json: " + ex.getMessage());
			}
			return json;
		}

		/**
		 * Cached separately from getJson, so a body read both ways is parsed twice.
		 */
		public final JSONArray getJsonArray() {
			try {
				if (jsonArray == null) {
					jsonArray = new JSONArray(toString());
				}
			} catch (JSONException ex) {
				Log.e("[DalreTro]", "Exception parsing response json array: " + ex.getMessage());
			}
			return jsonArray;
		}

		@Override
		public final String toString() {
			return body;
		}

}
