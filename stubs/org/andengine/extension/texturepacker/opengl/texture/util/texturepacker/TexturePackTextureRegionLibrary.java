/* Stand-in for AndEngine GLES2 TexturePacker extension's TexturePackTextureRegionLibrary: the pack's regions by id (TexturePackTextureRegion folded into ITextureRegion). */
package org.andengine.extension.texturepacker.opengl.texture.util.texturepacker;

import java.util.HashMap;

import org.andengine.opengl.texture.region.ITextureRegion;

public class TexturePackTextureRegionLibrary {

	private final HashMap<Integer, ITextureRegion> mTextureRegions = new HashMap<Integer, ITextureRegion>();

	void put(int pID, ITextureRegion pTextureRegion) {
		mTextureRegions.put(pID, pTextureRegion);
	}

	public ITextureRegion get(int pID) {
		return mTextureRegions.get(pID);
	}
}
