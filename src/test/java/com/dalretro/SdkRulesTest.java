/*
 * Each test feeds fixed inputs and checks exact outputs, so a change to any of these helpers that
 * alters a value fails here. The expiry test is the only one that hands SessionManager an
 * application context from Robolectric.
 */
package com.dalretro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalretro.net.RestResponse;
import com.dalretro.sdk.internal.Feature;
import com.dalretro.sdk.internal.FeatureRecord;
import com.dalretro.sdk.internal.SessionManager;
import com.dalretro.util.JsEscaper;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules under the SDK's jobs that the job tests do not reach with the values that matter:
 * escaping into the page's JavaScript, launch-link queries, request signatures, the server's
 * feature objects, status codes, and token expiry.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

	@Test
	public void escapeKeepsMessagesInsideTheirJavaScriptLiteral() {
		// Backslashes are replaced first, so the input's single backslash doubles while the
		// backslashes added for the quotes are not doubled again. The quotes become \' and \", and
		// the newline and carriage return become \n and \r.
		assertEquals("It\\'s \\\"on\\\"\\nC:\\\\x\\r", JsEscaper.escape("It's \"on\"\nC:\\x\r"));
		// markup is the page's to render
		assertEquals("<h5>5 000 gold</h5>", JsEscaper.escape("<h5>5 000 gold</h5>"));
	}

	@Test
	public void parseQueryDecodesValuesAndKeepsRepeatedKeysInOrder() {
		// Four pairs: iy_promo_id twice, iy_ref whose %20 and + both decode to spaces, and flag,
		// which has no '=' and maps to an empty value.
		Map<String, List<String>> query = JsEscaper.parseQuery("doublegun://open?iy_promo_id=A1&iy_ref=a%20b+c&iy_promo_id=B2&flag");
		assertEquals(List.of("A1", "B2"), query.get("iy_promo_id"));
		assertEquals(List.of("a b c"), query.get("iy_ref"));
		assertEquals(List.of(""), query.get("flag"));
		// With no '?', the result is an empty map, not null.
		assertTrue(JsEscaper.parseQuery("doublegun://open").isEmpty());
	}

	@Test
	public void signatureIsMd5OfSecretThenKeysAndValuesInKeyOrder() {
		// TreeMap sorts the keys, so the signature input follows api_key, code, device_guid
		// whatever order Map.of gives.
		Map<String, String> params = new TreeMap<String, String>(Map.of("device_guid", "d1", "code", "GOLDSAFE", "api_key", "key"));
		// md5("secret" + "api_keykey" + "codeGOLDSAFE" + "device_guidd1")
		assertEquals("5ef89ad6959212b296923296f9dac56b", JsEscaper.createSignature(params, "secret"));
	}

	@Test
	public void featureRecordReadsTheServersFeatureObject() throws JSONException {
		// A null usage_count does not stop the record being read.
		JSONObject json = new JSONObject("{\"unique_id\": \"com.ralrilin.case_of_gold\", \"name\": \"Case of Gold\", \"description\": \"2 000 gold\","
				+ " \"feature_type\": \"consumable\", \"max_usage\": 100, \"usage_count\": null, \"earned\": true}");
		Feature feature = new FeatureRecord(json);
		assertEquals("com.ralrilin.case_of_gold", feature.getId());
		assertEquals("Case of Gold", feature.getName());
		assertTrue(feature.isEarned());
		// consumable maps to FeatureType.CONSUMABLE, and non_consumable below maps to
		// NON_CONSUMABLE.
		assertEquals(Feature.FeatureType.CONSUMABLE, feature.getType());

		json.put("feature_type", "non_consumable").put("earned", false);
		assertEquals(Feature.FeatureType.NON_CONSUMABLE, new FeatureRecord(json).getType());
		assertFalse(new FeatureRecord(json).isEarned());

		// Without unique_id the constructor must throw JSONException; fail runs only if it returns
		// normally.
		json.remove("unique_id");
		try {
			new FeatureRecord(json);
			fail("a feature without its id was read");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void responseStatusDecidesTheOutcomeAndClientErrorsCarryTheServersMessage() {
		// RestResponse takes the body, the status code and the client's message, in that order.
		RestResponse ok = new RestResponse("{}", 200, "");
		assertTrue(ok.isSuccess() && !ok.isClientError() && !ok.isUnauthorized());

		RestResponse unauthorized = new RestResponse("{\"message\": \"Sign in first\"}", 401, "");
		// A 401 counts as both unauthorized and a client error, and getMessage reads the body's
		// message field.
		assertTrue(unauthorized.isUnauthorized() && unauthorized.isClientError() && !unauthorized.isSuccess());
		assertEquals("Sign in first", unauthorized.getMessage());

		// A 410 is a client error but not unauthorized.
		RestResponse gone = new RestResponse("{\"message\": \"This code has been used up\"}", 410, "");
		assertTrue(gone.isClientError() && !gone.isUnauthorized());
		assertEquals("This code has been used up", gone.getMessage());
		// A body without a message field, as with this 404, gives an empty string.
		assertEquals("", new RestResponse("{}", 404, "").getMessage());

		// a server error and the client's own connection failure (5555) keep the client's message
		RestResponse down = new RestResponse("", 5555, "Could not connect to server");
		assertFalse(down.isSuccess() || down.isClientError());
		assertEquals("Could not connect to server", down.getMessage());
		// A 500 with a non-JSON body is not a client error either.
		assertFalse(new RestResponse("oops", 500, "").isClientError());
	}

	@Test
	public void expiredTokenIsSignedOut() {
		SessionManager.initialize(RuntimeEnvironment.getApplication());
		SessionManager session = SessionManager.getInstance();
		// Before any token is set, the session reads as signed out.
		assertFalse(session.isSignedIn());
		session.setAuthToken("token");
		// An expiry 60 seconds ahead counts as signed in, and one millisecond in the past as
		// signed out.
		session.setTokenExpiry(System.currentTimeMillis() + 60000);
		assertTrue(session.isSignedIn());
		session.setTokenExpiry(System.currentTimeMillis() - 1);
		assertFalse(session.isSignedIn());
		// no expiry: the token holds
		session.setTokenExpiry(0);
		assertTrue(session.isSignedIn());
	}
}
