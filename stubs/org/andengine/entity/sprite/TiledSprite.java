/* Stand-in for AndEngine GLES2's TiledSprite: a sprite showing one tile of a tiled region; its size is a tile's. Nothing is drawn. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class TiledSprite extends Sprite {

	private final ITiledTextureRegion mTiledTextureRegion;

	public TiledSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mTiledTextureRegion = pTiledTextureRegion;
	}

	/**
	 * Ignored here; AndEngine switches the shown tile.
	 */
	public void setCurrentTileIndex(int pCurrentTileIndex) {
	}

	public int getTileCount() {
		return mTiledTextureRegion.getTileCount();
	}
}
