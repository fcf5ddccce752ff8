/* Stand-in for AndEngine GLES2's Sprite: a box the size of its texture region. Nothing is drawn. */
package org.andengine.entity.sprite;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Sprite extends RectangularShape {

	public Sprite(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight());
	}

	/* Nothing is drawn, so nothing is mirrored; hit tests are unchanged. */
	public void setFlippedHorizontal(boolean pFlippedHorizontal) {
	}
}
