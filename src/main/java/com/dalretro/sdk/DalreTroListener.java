package com.dalretro.sdk;

import java.util.Map;

/**
 * Surfaces DalreTro events back to the developer's application.
 */
public interface DalreTroListener {
	
    /**
     * Called when a feature has been unlocked.
     * @param featureId String representing the unlocked feature. 
     */
    public void onFeatureUnlocked(String featureId);
    
    /**
     * Receives all features returned by a sync.
     * @param featureDictionary Maps a unique feature Id (String) to a 
     * Boolean value representing the status of the feature (locked/unlocked).
     */
    public void onFeaturesSynced(Map<String, Boolean> featureDictionary);

}
