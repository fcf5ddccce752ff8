/*
 * A timed bar whose skull marker creeps right one pixel per step while a dark red fill follows it.
 * When the skull would pass x 525, the bar stops updating itself and calls
 * GameScene.disableWaves(); reset() rewinds it for another run.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;
import com.ralrilin.scenes.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ProgressBar extends Entity {
	
	public ProgressBar(float pX, float pY, VertexBufferObjectManager pVertexBufferObjectManager) {
	    super(pX, pY);
	    
	    // Add empty bar
	    Sprite back = new Sprite(0, 0, ResourceManager.barBackRegion, pVertexBufferObjectManager);
	    
	    // Add frame
	    Sprite frame = new Sprite(0, 0, ResourceManager.barFrameRegion, pVertexBufferObjectManager);
	    
	    // Add skull
	    skull = new Sprite(0, 0, ResourceManager.barSkullRegion, pVertexBufferObjectManager);
	    
	    // Add fill
	    fill = new Rectangle(FILL_X, FILL_Y, FILL_WIDTH, FILL_HEIGHT, pVertexBufferObjectManager);
	    fill.setColor(0.6f, 0.0f, 0.0f);
	    
	    // Attach sprites
	    attachChild(back);
	    attachChild(fill);
	    // Children draw in attach order, so the fill sits over the empty bar and under the frame,
	    // with the skull on top.
	    attachChild(frame);
        attachChild(skull);
        
        // Update superior entity
        setChildrenIgnoreUpdate(true);
	}
	
    @Override
	protected void onManagedUpdate(float pSecondsElapsed) {
    	// A step happens once the timer runs out, and the timer is then set back to 0.12 s rather
    	// than topped up. This allows at most one pixel per step, so 525 steps take at least 63 s.
    	// The timer starts at 0, so the first update steps immediately.
    	growTimer -= pSecondsElapsed;
    	if (growTimer <= 0) {
    		float nX = skull.getX() + GROW_SPEED;
            if (nX > END_POINT) {
            	setIgnoreUpdate(true);
    			GameScene.getInstance().disableWaves();
            }else {
            	skull.setX(nX);
            	// FILL_X and FILL_OFFSET cancel, so the fill's width equals the skull's x; e.g.
            	// 200 at x 200.
            	fill.setWidth(nX - FILL_X + FILL_OFFSET);
            }
    		growTimer = GROW_TIMER;
    	}
		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
    	skull.setX(0);
    	fill.setWidth(FILL_WIDTH);
    	// growTimer is left as it was, so a rewound bar may step on its first update.
    	setIgnoreUpdate(false);
	}
   
    // Fields
    private Sprite skull;
    private Rectangle fill;
    
    // Constants
    private static final float FILL_X = 10;
    private static final float FILL_Y = 10;
    private static final float FILL_WIDTH = 20;
    private static final float FILL_HEIGHT = 17;
    private static final float FILL_OFFSET = 10;
    private static final float GROW_TIMER = 0.12f;
    private static final int GROW_SPEED = 1;
    private static final int END_POINT = 525;
    
    // Fields
    private float growTimer;
}
