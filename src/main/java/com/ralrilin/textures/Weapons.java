/*
 * Nine int IDs, 0 through 8, in alphabetical name order.
 */
package com.ralrilin.textures;

public interface Weapons
{
	int AK74S_ICON_ID = 0;
	/**
	 * The gold variant sorts first and takes 1, so plain BROWNING_HP is 2.
	 */
	int BROWNING_HP_GOLD_ICON_ID = 1;
	int BROWNING_HP_ICON_ID = 2;
	int GLOCK_ICON_ID = 3;
	int M60_ICON_ID = 4;
	int MAC10_ICON_ID = 5;
	int SCORPION_ICON_ID = 6;
	int SHOTGUN_SAWED_ICON_ID = 7;
	int TOMMY_GUN_ICON_ID = 8;

}
