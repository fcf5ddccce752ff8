package com.dalretro.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public final class FeatureStore {
	
	
	private final static String FEATURE_NAMESPACE = "ai_feature_key";   
	
	
	@SuppressWarnings("serial")
	public static final class FeatureStoreException extends Exception {		
	}
	
	
	/**
	 * Saves a features earned status
	 * @param f the feature
	 * @param c the context
	 * @return true if the status was saved
	 */
	public static boolean saveFeature(Feature f, Context c) {
		// Only the earned flag is stored, keyed by feature id in a private preferences file; name
		// and type are not kept.
		SharedPreferences prefs = c.getSharedPreferences(FEATURE_NAMESPACE, Context.MODE_PRIVATE);				
		
		SharedPreferences.Editor e = prefs.edit();		
		e.putBoolean(f.getId(), f.isEarned());
		
		// commit writes synchronously and returns false if the write failed.
		return e.commit();
	}		
}
