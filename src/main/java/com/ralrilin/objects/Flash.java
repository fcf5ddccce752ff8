/*
 * A one-shot muzzle flash sprite. It stays hidden and skips updates until show places it and gives
 * it a random rotation. It then plays a grow-and-fade-in step followed by a shrink-and-fade-out
 * step, each 0.04 s long, after which it hides and stops updating again.
 */
package com.ralrilin.objects;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Flash extends Sprite{

	Random random = new Random();
	
	public Flash(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		setVisible(false);
		setIgnoreUpdate(true);
	}

	public void show(float x, float y) {
		setPosition(x, y);
		// nextInt(180) picks a whole-degree angle from 0 to 179, so consecutive flashes look
		// different.
		setRotation(random.nextInt(180));
		setVisible(true);
		setIgnoreUpdate(false);
		
		ParallelEntityModifier showModifier =
				new ParallelEntityModifier(
						new ScaleModifier(0.04f, 0.5f, 1.1f),
						new AlphaModifier(0.04f, 0.0f, 1.0f));
		
		ParallelEntityModifier hideModifier =
				new ParallelEntityModifier(
						new ScaleModifier(0.04f, 1f, 0.5f),
						new AlphaModifier(0.04f, 1.0f, 0.0f));
		
		SequenceEntityModifier sModifier = new SequenceEntityModifier(showModifier, hideModifier) {
			
			@Override
			protected void onModifierFinished(IEntity pItem) {
				// Hiding and ignoring updates again restores the idle state set in the
				// constructor, so a later show starts clean.
				Flash.this.setVisible(false);
				Flash.this.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}
		};
		
		 registerEntityModifier(sModifier);
	}
	
}
