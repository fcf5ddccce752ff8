/* Stand-in for AndEngine GLES2's FontFactory: opens the font asset under the base path, failing as Android's Typeface does when it is missing. */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

public class FontFactory {

	private static String sAssetBasePath = "";

	public static void setAssetBasePath(String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(FontManager pFontManager, ITexture pTexture, AssetManager pAssetManager, String pAssetPath, float pSize, boolean pAntiAlias, int pColor) {
		try {
			pAssetManager.open(sAssetBasePath + pAssetPath).close();
		} catch (IOException e) {
			throw new RuntimeException("Font asset not found " + sAssetBasePath + pAssetPath, e);
		}
		// Size, anti-alias and color are dropped, unlike AndEngine.
		return new Font(pTexture);
	}
}
