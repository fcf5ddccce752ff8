/*
 * Five int IDs, 0 through 4, which are implicitly public static final interface fields.
 */
package com.ralrilin.textures;

public interface Options {
	int OPTIONS_CHECK_ID = 0;
	int OPTIONS_CHECKBOX_ID = 1;
	int OPTIONS_MUSIC_ID = 2;
	int OPTIONS_SCREEN_ID = 3;
	int OPTIONS_SOUNDFX_ID = 4;
}
