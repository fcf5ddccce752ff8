/* Stand-in for AndEngine GLES2's TiledTextureRegion: a list of tile regions of one texture; its size is the first tile's. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {

	private final ITexture mTexture;
	private final ITextureRegion[] mTextureRegions;

	public TiledTextureRegion(ITexture pTexture, ITextureRegion... pTextureRegions) {
		mTexture = pTexture;
		mTextureRegions = pTextureRegions;
	}

	@Override
	public ITexture getTexture() {
		return mTexture;
	}

	public ITextureRegion getTextureRegion(int pTileIndex) {
		return mTextureRegions[pTileIndex];
	}

	@Override
	public int getTileCount() {
		return mTextureRegions.length;
	}

	@Override
	public float getWidth() {
		// AndEngine measures the current tile; here, tile 0.
		return mTextureRegions[0].getWidth();
	}

	@Override
	public float getHeight() {
		return mTextureRegions[0].getHeight();
	}
}
