/*
 * Draws a health bar inside a fixed 100×10 outline, with the bar width equal to the health value.
 * It hides itself 0.8 s after the last show. show makes it visible and starts updates.
 * onManagedUpdate counts the timer down and calls hide, which stops updates again, so no time
 * passes while the meter is hidden.
 */
package com.ralrilin.objects;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class LifeMeter extends Entity {
	
	private static final float BAR_HEIGHT = 10;
	private static final float BORDER_WIDTH = 1;
	private static final float HIDE_TIMEOUT = 0.8f;
	
	private float hideTimer;
	private boolean needHide;
	
	Rectangle bar;

	public LifeMeter(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		// Bar width is in pixels: health 100 fills the outline exactly, health 40 fills 40 %.
		bar = new Rectangle(0, 0, 100, BAR_HEIGHT, pVertexBufferObjectManager);
		attachChild(bar);
		
		// Four 1-pixel lines trace the outline clockwise from the top-left corner.
		Line tLine = new Line(0, 0, 100, 0, BORDER_WIDTH, pVertexBufferObjectManager);
		Line rLine = new Line(100, 0, 100, BAR_HEIGHT, BORDER_WIDTH, pVertexBufferObjectManager);
		Line bLine = new Line(100, BAR_HEIGHT, 0, BAR_HEIGHT, BORDER_WIDTH, pVertexBufferObjectManager);
		Line lLine = new Line(0, BAR_HEIGHT, 0, 0, BORDER_WIDTH, pVertexBufferObjectManager);
		attachChild(tLine);
		attachChild(rLine);
		attachChild(bLine);
		attachChild(lLine);
		
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	/**
	 * Calling this again while the meter is visible restarts the 0.8 s timer, so repeated hits
	 * keep it on screen.
	 */
	public void show (int health) {
		bar.setWidth(health);
		setVisible(true);
		setIgnoreUpdate(false);
		needHide = true;
		hideTimer = HIDE_TIMEOUT;
	}
	
	private void hide () {
		needHide = false;
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The timer only runs while needHide is set, and it reaches here only after show has
		// turned updates on.
		if (needHide) {
			hideTimer -= pSecondsElapsed;
			if (hideTimer <= 0) hide();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	
}
