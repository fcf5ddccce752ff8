/*
 * Recycles Enemy sprites of a single type. onAllocatePoolItem builds new ones from the type and
 * the three animation regions given at construction. The recycle hook fully deactivates and
 * detaches an enemy before it goes back into the pool. obtainPoolItem is synchronized, so
 * concurrent callers are served one at a time.
 */
package com.ralrilin.objects;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class EnemyPool extends GenericPool<Enemy> {
	private int enemyType;
	private ITiledTextureRegion walkStateRegion;
	private ITiledTextureRegion attackStateRegion;
	private ITiledTextureRegion dieStateRegion;

	private VertexBufferObjectManager mVertexBufferObjectManager;

	public EnemyPool(int enemyType,
			ITiledTextureRegion walkStateRegion, ITiledTextureRegion attackStateRegion,
			ITiledTextureRegion dieStateRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		this.enemyType = enemyType;
		this.walkStateRegion = walkStateRegion;
		this.attackStateRegion = attackStateRegion;
		this.dieStateRegion = dieStateRegion;
		
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	@Override
	protected Enemy onAllocatePoolItem() {
		// New enemies start at (0, 0). Callers position them after obtaining one.
		return new Enemy(enemyType, 0, 0, walkStateRegion,
				attackStateRegion, dieStateRegion, mVertexBufferObjectManager);
	}

	@Override
	public synchronized Enemy obtainPoolItem() {
		return super.obtainPoolItem();
	}

	@Override
	protected void onHandleRecycleItem(Enemy pItem) {
		// Hiding, freezing, clearing modifiers and update handlers, and detaching mean a reused
		// enemy carries no animation or logic from its previous life.
		super.onHandleRecycleItem(pItem);
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		pItem.clearEntityModifiers();
		pItem.clearUpdateHandlers();
		pItem.detachSelf();
	}
}
