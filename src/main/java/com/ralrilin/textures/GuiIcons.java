/*
 * Two int IDs, 0 and 1, which are implicitly public static final interface fields.
 */
package com.ralrilin.textures;

public interface GuiIcons
{
	int EXP_ICON_ID = 0;
	int GOLD_ICON_ID = 1;
}
