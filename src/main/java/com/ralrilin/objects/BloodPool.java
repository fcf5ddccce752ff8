/*
 * A pool of animated sprites, each of which plays its animation once at a given position and scale
 * and then returns itself to the pool. obtainPoolItem positions and scales the sprite, starts a
 * single non-looping pass of the animation, and recycles the sprite from the animation-finished
 * callback. Recycling hides and freezes the sprite at once and removes it from the scene on the
 * update thread. The caller attaches an obtained sprite if it has no parent, because a reused
 * sprite may still be attached.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class BloodPool extends GenericPool<AnimatedSprite> {
	
	/**
	 * Milliseconds per frame, so 40 gives 25 frames per second.
	 */
	private static final long FRAME_DURATION = 40L;
	
	ITiledTextureRegion mTextureRegion;
	VertexBufferObjectManager mVertexBufferObjectManager;

	public BloodPool(ITiledTextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this.mTextureRegion = pTextureRegion;
		this.mVertexBufferObjectManager = pVertexBufferObjectManager;
	}

	@Override
	protected AnimatedSprite onAllocatePoolItem() {
		// New sprites are created at the origin; their real position is set each time they are
		// obtained.
		return new AnimatedSprite(0, 0, this.mTextureRegion, this.mVertexBufferObjectManager);
	}
	
	public synchronized AnimatedSprite obtainPoolItem(float pX, float pY, float scale) 
	{
		final AnimatedSprite cSprite = super.obtainPoolItem();
		cSprite.setPosition(pX, pY);
		// The scale center is the middle of the sprite, so scaling grows it about its center while
		// (pX, pY) stays its unscaled top-left corner.
		cSprite.setScaleCenter(cSprite.getWidth()/2, cSprite.getHeight()/2);
		cSprite.setScale(scale);
		// false means no looping, so onAnimationFinished runs once after the last frame, and that
		// callback returns the sprite to this pool.
		cSprite.animate(FRAME_DURATION, false, new AnimatedSprite.IAnimationListener() {							
					@Override
					public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
							int pInitialLoopCount) {					
					}
					
					@Override
					public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {					
					}
					
					@Override
					public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
							int pOldFrameIndex, int pNewFrameIndex) {						
					}
					
					@Override
					public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
						recyclePoolItem(pAnimatedSprite);						
					}
		});
		// Undoes the hidden and frozen state that onHandleRecycleItem leaves on a recycled sprite.
		cSprite.setVisible(true);
		cSprite.setIgnoreUpdate(false);
		
		return cSprite;
	}
	
	@Override
	protected void onHandleRecycleItem(final AnimatedSprite pItem) 
	{
		super.onHandleRecycleItem(pItem);
		
		pItem.setVisible(false);
		pItem.setIgnoreUpdate(true);
		// Detaching from the entity tree has to happen on the update thread; the sprite is hidden
		// at once so it does not show in the meantime, and one obtained again before then is left.
		ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable(){
			public void run() {					
				if (pItem.isVisible()) return;
				pItem.clearEntityModifiers();
				pItem.clearUpdateHandlers();
				pItem.detachSelf();				
			}
		});
	}
	
}
