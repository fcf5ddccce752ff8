/*
 * An on/off toggle sprite whose attached mark child shows the checked state. Each touch-down plays
 * a click if sound is on, flips the state and passes it to setMark. setMark applies the state to
 * the setting chosen by type: 0 music (also starting or stopping menu music), 1 sound effects, 2
 * the STRETCH_SCREEN preference.
 */
package com.ralrilin.objects;

import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;

import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Checkbox extends Sprite {
	
	private Sprite mark;
	private int type;
	private boolean checked;
	
	public Checkbox(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager, int type) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
				
		// The mark is visible from creation, before setMark is first called.
		this.mark = new Sprite(0, 0, ResourceManager.checkboxOn, pVertexBufferObjectManager);
		this.attachChild(this.mark);
		
		this.type = type;
		
		this.setIgnoreUpdate(true);
	}
	
	/**
	 * Also applies the setting as a side effect, so setting the initial state writes the
	 * preference or starts or stops music. A type other than 0 to 2 only changes the mark.
	 */
	public void setMark(boolean mark) {
		this.mark.setVisible(mark);
		this.checked = mark;		
		switch (this.type) {
			case 0 :
				ResourceManager.setMusic(this.checked);
				if (this.checked) {
					ResourceManager.startMenuMusic();
				} else {
					ResourceManager.stopMenuMusic();
				}
				break;
			case 1 : ResourceManager.setSound(this.checked); break;
			// MainActivity reads this only when it creates the engine, so the change shows on the
			// next start.
			case 2 : PreferenceHelper.getOpt().edit().putBoolean("STRETCH_SCREEN", this.checked).commit(); break;			
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the touch-down flips the state; move and up events pass straight through to the
		// base handler.
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
    		if (ResourceManager.soundIsEnabled()) {
    			ResourceManager.clickSound.play();
    		}
    		this.setMark(!checked);    		
    	}
		return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
	}

}
