/*
 * Two int IDs, 0 and 1, in alphabetical name order.
 */
package com.ralrilin.textures;

public interface Stamps
{
	public static final int STAMP_50_OFF_ID = 0;
	public static final int STAMP_TRUE_FANS_ID = 1;
}
