package com.dalretro.util;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * String helpers: escaping for JavaScript literals, request signatures, urls and query strings.
 */
public final class JsEscaper {

	/**
	 * Escapes text for a single-quoted JavaScript string literal; HTML markup is kept.
	 */
	public static String escape(String s) {
		// Backslashes go first, or the ones added for quotes and newlines would be doubled again.
		// Example: It's becomes It\'s.
		return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * The api_sig value: hex MD5 of the secret followed by each key and value in key order.
	 */
	public static String createSignature(Map<String, String> sortedParams, String secret) {
		// The caller must pass a sorted map, because entries are taken in the map's own order.
		// Keys and values are joined with no separator.
		StringBuilder sb = new StringBuilder(secret);
		for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
			sb.append(entry.getKey()).append(entry.getValue());
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and gives two digits for negative bytes, so the result
				// is always 32 hex digits.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException ex) {
			// MD5 and UTF-8 are required on every Java platform, so neither catch is expected to
			// run.
			throw new IllegalStateException(ex);
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static URL toUrl(String url) throws MalformedURLException {
		return new URL(url);
	}

	/**
	 * Splits the query of a whole url into its UTF-8 decoded values, repeated keys kept in order.
	 */
	public static Map<String, List<String>> parseQuery(String url) {
		Map<String, List<String>> result = new HashMap<String, List<String>>();
		// The query is everything after the first '?'. Without one, the map is empty.
		int start = url.indexOf('?');
		if (start < 0) {
			return result;
		}
		// An empty query, as in "x?", still gives one entry: the empty key with an empty value.
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// A pair without '=' becomes a key with an empty value.
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				// URLDecoder turns '+' into a space, and throws IllegalArgumentException on a
				// malformed %-escape, which is not caught here.
				key = URLDecoder.decode(key, "UTF-8");
				value = URLDecoder.decode(value, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
			List<String> values = result.get(key);
			if (values == null) {
				values = new ArrayList<String>();
				result.put(key, values);
			}
			values.add(value);
		}
		return result;
	}
}
