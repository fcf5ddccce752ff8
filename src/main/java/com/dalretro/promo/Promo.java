package com.dalretro.promo;

/**
 * A promotion served by the promo-code server.
 */
public interface Promo {
	
	/**
	 * The key PromoStore saves the promo under, and what PromoHost saves across recreation.
	 */
	public String getId();
	
	public String getTitle();
	
	public String getMessage();
	
	/**
	 * The page the popup's view button opens
	 */
	public String getUrl();
	
	/**
	 * Passed to the IYPromoListener when the popup is viewed or cancelled
	 */
	public String getAlertType();
}
