/*
 * Eight int IDs, 0 through 7, in alphabetical name order, covering the weapons in Weapons except
 * the gold variant.
 */
package com.ralrilin.textures;

public interface WeaponsLocked
{
	public static final int AK74S_ICON_LOCKED_ID = 0;
	/**
	 * From here on, each value is one less than its Weapons counterpart; for example, GLOCK is 3
	 * there but 2 here.
	 */
	public static final int BROWNING_HP_ICON_LOCKED_ID = 1;
	public static final int GLOCK_ICON_LOCKED_ID = 2;
	public static final int M60_ICON_LOCKED_ID = 3;
	public static final int MAC10_ICON_LOCKED_ID = 4;
	public static final int SCORPION_ICON_LOCKED_ID = 5;
	public static final int SHOTGUN_SAWED_ICON_LOCKED_ID = 6;
	public static final int TOMMY_GUN_ICON_LOCKED_ID = 7;

}
