/*
 * Feature built either from a bare id, which is taken as earned, or from a server JSON object
 * whose fields are all read in the constructor.
 */
package com.dalretro.sdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of Feature that is backed by a JSONObject
 * 
 */
public final class FeatureRecord implements Feature {
	   			
	private String id;
	private String name;
	private String description;
	private String featureType;
	private int maxUsage;
	private int usageCount;
	private boolean earned;

    /**
     * Only the id is set and earned is forced to true; every other field keeps its default value.
     */
    public FeatureRecord(String key) {
    	this.id = key;    	
    	this.earned = true;
    }    
    
    public FeatureRecord(JSONObject json) throws JSONException  {    	
    	this.earned = json.getBoolean("earned");
    	// A missing or null usage_count leaves usageCount at 0. Every other key is required, and
    	// getBoolean, getInt or getString throws JSONException if it is missing.
    	if(json.isNull("usage_count") == false)
    		this.usageCount = json.getInt("usage_count");    	
    	this.maxUsage = json.getInt("max_usage");
    	this.featureType = json.getString("feature_type");
    	this.name = json.getString("name");    	
    	this.id = json.getString("unique_id");    	   
    	this.description = json.getString("description");
    }       

	@Override	
	public final String getName() {
		return name;
	}

	@Override	
	public final String getId() {
		return id;
	}	

	@Override	
	public final boolean isEarned() {
		return earned;
	}
	
	@Override	
	public final FeatureType getType() {
		// Only the exact string "consumable" gives CONSUMABLE; any other value, for example
		// "Consumable", gives NON_CONSUMABLE.
		return featureType.equals("consumable") ? FeatureType.CONSUMABLE : FeatureType.NON_CONSUMABLE;
	}   
    
    
   
}
