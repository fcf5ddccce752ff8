/* Stand-in for AndEngine GLES2's SpriteBatch: headless, a plain entity container; drawn sprites are not kept. */
package org.andengine.entity.sprite.batch;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Entity {

	public SpriteBatch(ITexture pTexture, int pCapacity, VertexBufferObjectManager pVertexBufferObjectManager) {
	}

	public void drawWithoutChecks(Sprite pSprite) {
	}

	public void submit() {
	}
}
