/* Stand-in for AndEngine GLES2's Font (IFont folded in): a font on its texture; no glyphs are rendered. */
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public class Font {

	private final ITexture mTexture;

	Font(ITexture pTexture) {
		mTexture = pTexture;
	}

	public void load() {
		mTexture.load();
	}

	public void unload() {
		mTexture.unload();
	}
}
