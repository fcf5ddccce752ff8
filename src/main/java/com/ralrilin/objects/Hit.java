/*
 * Shows a hit effect at a given point. It stays visible for 0.5 s, fades out over 0.5 s, then
 * hides and detaches itself. Each show flips the image horizontally compared with the previous
 * one, so repeated hits alternate direction. It plays the hit sound when sound is enabled.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Hit extends Sprite {
	private static final float SCALE = 1.5f;
	private static final float PAUSE_TIMER = 0.5f;
	private static final float ALPHA_TIMER = 0.5f;
	
	/**
	 * Toggled on every show, so hits alternate between normal and mirrored.
	 */
	private boolean flip; 

	public Hit(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setVisible(false);
		setIgnoreUpdate(true);
		// Scaling about the centre makes the 1.5× enlargement grow evenly around the given
		// position.
		setScaleCenter(getWidth() / 2, getHeight() / 2);
		setScale(SCALE);
	}
	
	public void show (float pX, float pY) {
		setPosition(pX, pY);
		setFlippedHorizontal(flip);
		// Restores full opacity, because the previous fade ended at alpha 0.
		setAlpha(1f);
		flip = !flip;
		registerEntityModifier(new SequenceEntityModifier(new DelayModifier(PAUSE_TIMER), new AlphaModifier(ALPHA_TIMER, 1f, 0f)){
			protected void onModifierFinished(IEntity pItem) {
				// Hides and stops updating first, so the entity does nothing until the detach
				// runs.
				Hit.this.setIgnoreUpdate(true);
				Hit.this.setVisible(false);
				// The detach is posted to the update thread rather than done directly inside this
				// modifier callback. Because the sprite then leaves its parent, it must be
				// attached again before its next use.
				ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						Hit.this.detachSelf();
					}
				});
				super.onModifierFinished(pItem);
			};
		});
		setVisible(true);
		setIgnoreUpdate(false);
        if(ResourceManager.soundIsEnabled()){
            ResourceManager.hitSound.play();
        }
	}
}
