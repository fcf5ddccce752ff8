package com.dalretro.sdk.internal;

public interface Feature {
	
	/**
	 * String representing the unique id of the feature
	 * @return unique feature id
	 */
	public String getId();	
	
	/**
	 * Returns the name of the feature
	 * @return the features name
	 */
	public String getName();
	
	/**
	 * Returns true if the SDK can confirm that the user
	 * has earned this feature
	 * @return true if the feature is earned
	 */
	public boolean isEarned();
	
	/**
	 * Returns the type of the feature
	 * @return the feature type
	 */
	public FeatureType getType();
	
	/**
	 * FeatureRecord maps only the exact string "consumable" to CONSUMABLE; any other value is
	 * NON_CONSUMABLE.
	 */
	public enum FeatureType {
		CONSUMABLE,
		NON_CONSUMABLE
	}			
	

}
