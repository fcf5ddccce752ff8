/*
 * Immutable holder for one call's HTTP method, path and parameter map, which RestClient reads to
 * build the request.
 */
package com.dalretro.net;

import java.util.HashMap;
import java.util.Map;

public final class  RestRequest{
	
	public static enum HttpMethod {
			GET, PUT, POST, DELETE;
		};

		private final HttpMethod method;
		private final String path;
		private final Map<String, String> params;

		public RestRequest(HttpMethod method, Map<String, String> params, String path) {
			this.method = method;
			this.path = path;
			// A null map becomes an empty one, so RestClient can add api_key without a null check;
			// a map that is passed in is kept as is, not copied.
			this.params = params == null ? new HashMap<String, String>() : params;
		}

		public final HttpMethod getMethod() {
			return method;
		}

		public final String getPath() {
			return path;
		}

		public final Map<String, String> getParams() {
			return params;
		}

}
