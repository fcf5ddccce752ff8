/*
 * Tracks hero damage as a frame of a tiled sprite: the current tile index always equals the damage
 * count. hit moves one tile forward and healing moves one tile back, and the meter is dead on the
 * last tile. With 5 tiles, four hits reach tile 4, where isDead is true and further hits change
 * nothing.
 */
package com.ralrilin.objects;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class HeroLifeMeter extends TiledSprite {
	
	private int damage;

	public HeroLifeMeter(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		setIgnoreUpdate(true);
	}
	
	public void hit () {
		// Stops at the last tile, so damage never goes beyond getTileCount() - 1.
		if (damage != getTileCount() - 1) {
			damage++;
		} else return;
		setCurrentTileIndex(damage);
	}
	
	public void healing () {
		// Stops at 0, so damage never goes negative.
		if (damage != 0) {
			damage--;
		} else return;
		setCurrentTileIndex(damage);
	}
	
	public boolean isDead () {
		return damage == getTileCount() - 1;
	}
	
	public boolean flawlessVictory () {
		return damage == 0;
	}

	/**
	 * Clears damage and shows tile 0, the undamaged frame.
	 */
	@Override
	public void reset() {
		damage = 0;
		setCurrentTileIndex(damage);
	}
}
