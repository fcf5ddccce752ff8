/*
 * Holds one promotion read from a server JSON object. The constructor copies the five values out
 * once, and the getters only return those copies, so later edits to the JSON object do not change
 * the promo.
 */
package com.dalretro.promo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Promo that is backed by a JSONObject
 */
public final class PromoDetails implements Promo {
	
	private String id;
	private String title;
	private String message;
	private String url;
	private String alertType;
	
	/**
	 * Throws JSONException when id, title, message, url or alert_type is absent, so a promo is
	 * never built with only some of its values; the JSON key is alert_type, not alertType.
	 */
	public PromoDetails(JSONObject json) throws JSONException {
		this.id = json.getString("id");
		this.title = json.getString("title");
		this.message = json.getString("message");
		this.url = json.getString("url");
		this.alertType = json.getString("alert_type");
	}
	
	@Override
	public final String getId() {
		return id;
	}
	
	@Override
	public final String getTitle() {
		return title;
	}
	
	@Override
	public final String getMessage() {
		return message;
	}
	
	@Override
	public final String getUrl() {
		return url;
	}
	
	@Override
	public final String getAlertType() {
		return alertType;
	}
}
