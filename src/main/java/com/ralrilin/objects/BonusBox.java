/*
 * A bonus box sprite that, after a 25-second countdown driven by updateShowTimer, crosses the
 * screen on a 13-point zigzag path, switching between left-to-right and right-to-left each time it
 * appears. While it is showing, the shot methods test the invisible hit box child; each hit takes
 * 10 from 100 life, updates the life meter and shows sparks. At zero life the box fades out and
 * grants a random reward. When the path ends or the box is destroyed, showTime turns false and the
 * countdown starts again; resetState puts the box back to its hidden start state.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.doublegun.MainActivity;
import com.ralrilin.scenes.GameScene;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class BonusBox extends Sprite {
	
	/**
	 * Starting x for the left-to-right pass, 100 units beyond the left edge.
	 */
	private static final int START_X = -100;
	private static final int START_Y = 350;
	
	private static final int SPARK_X = -50;
	private static final int SPARK_Y = -50;
	
	/**
	 * Seconds the path modifier takes to run the whole path.
	 */
	private static final float MOD_TIME = 10;
	private static final float ALPHA_TIME = 0.5f;
	private static final float BOX_SCALE = 1.1f;
	
	private static final int PATH_X_STEP = 100;
	private static final int PATH_Y_STEP = 60;
	
	private static final int HITBOX_WIDTH = 80;
	private static final int HITBOX_HEIGHT = 90;
	private static final int HITBOX_X = 10;
	private static final int HITBOX_Y = 5;
	/**
	 * Seconds of countdown, while hidden, before each appearance.
	 */
	private static final float PAUSE_TIMER = 25;
	
	private static final int DAMAGE = 10;
	
	private PathModifier pathModifier;
	private Rectangle hitBox;
	/**
	 * Each path holds 13 waypoints, filled in by the constructor.
	 */
	private PathModifier.Path path = new PathModifier.Path(13);
	private PathModifier.Path pathAlt = new PathModifier.Path(13);
	private boolean alt;
	private Random random = new Random();
	private boolean showTime = false;
	private float pauseTimer = PAUSE_TIMER;
	private int life;
	private LifeMeter lifeMeter;

	public BonusBox(float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		
		// The hit box is a child placed 10, 5 inside the sprite, smaller than the image, and is
		// used only for collision.
		this.hitBox = new Rectangle(HITBOX_X, HITBOX_Y, HITBOX_WIDTH, HITBOX_HEIGHT, pVertexBufferObjectManager);
		this.hitBox.setVisible(false);
		this.hitBox.setIgnoreUpdate(true);
		
		this.setScaleCenter(this.getWidth()/2, this.getHeight()/2);
		this.setScale(BOX_SCALE);
		
		this.attachChild(this.hitBox);		
		this.setVisible(false);
		this.setIgnoreUpdate(true);				
		
		boolean up = false;
		int x = START_X;
		// path left-to-right
		for (int i=0; i<path.getSize(); i++) {
			// The first pass flips up to true before adding a point, so waypoints run (0, 290),
			// (100, 410), (200, 290) and so on up to (1200, 290), with y alternating 60 above and
			// below START_Y.
			x = x + PATH_X_STEP;
			if (up) {
				up = false;
			} else {
				up = true;
			}
			this.path.to(x, START_Y+(up ? -1 : 1)*PATH_Y_STEP);
		}
		
		// path right-to-left		
		up = false;
		// The right-to-left path steps down from the camera width in the same way: (1180, 290),
		// (1080, 410), and so on to (-20, 290).
		x = MainActivity.CAMERA_WIDTH;
		for (int i=0; i<pathAlt.getSize(); i++) {
			x = x - PATH_X_STEP;
			if (up) {
				up = false;
			} else {
				up = true;
			}
			this.pathAlt.to(x, START_Y+(up ? -1 : 1)*PATH_Y_STEP);
		}					
		
		this.lifeMeter = new LifeMeter(0, 0, pVertexBufferObjectManager);
		this.attachChild(this.lifeMeter);		
	}
	
	/**
	 * Removing the path modifier is queued for the update thread; the flags, timer, visibility and
	 * position change at once.
	 */
	public void resetState() {
		if (this.pathModifier != null) {
			ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable(){
				public void run() {					
					BonusBox.this.unregisterEntityModifier(BonusBox.this.pathModifier);					
				}
			});					
		}
		this.alt = false;
		this.showTime = false;
		this.pauseTimer = PAUSE_TIMER;
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		this.setPosition(START_X, START_Y);
	}
	
	/**
	 * Only tests for overlap while the box is showing; isHit performs the same test and also
	 * applies the hit.
	 */
	public boolean atGunpoint(Cross cross) {
		if (this.showTime && cross.collidesWith(this.hitBox)) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Applies a hit when the point lies inside the hit box and the box is showing.
	 */
	public void checkHit(int x, int y) {
		if (this.showTime && this.hitBox.contains(x, y)) {
			hit();
		}
	}
	
	public boolean isHit(Cross cross) {
		boolean result = false; 
		if (this.showTime && cross.collidesWith(this.hitBox)) {
			hit();
			result = true;
		} 
		return result;
	}
	
	private void hit() {
		// Clamped at zero; starting from 100, the tenth hit brings life to exactly 0.
		int nLife = this.life-DAMAGE;
		if (nLife < 0) nLife = 0;
		this.life = nLife;
		this.lifeMeter.show(this.life);		
		// Destruction starts at zero, yet the sparks and sound below still play for that final
		// hit.
		if (this.life == 0) {
			destroy();
		}
		AnimatedSprite sparks = GameScene.getInstance().sparksPool.obtainPoolItem(SPARK_X, SPARK_Y, GameScene.SPARK_SCALE);
		// A sparks sprite from the pool may still be attached from an earlier use, so it is
		// attached only when it has no parent.
		if (!sparks.hasParent()) this.attachChild(sparks);
		if (ResourceManager.soundIsEnabled() && ResourceManager.bonusHit != null) {
			ResourceManager.bonusHit.play();
		}
	}
	
	/**
	 * showTime goes false first, so shots miss during the fade. The box stops on the path and
	 * fades from 1 to 0.2 alpha over 0.5 s, and the reward is granted only when the fade ends.
	 */
	private void destroy() {
		this.showTime = false;
		this.unregisterEntityModifier(pathModifier);
		this.registerEntityModifier(new AlphaModifier(ALPHA_TIME, 1, 0.2f) {
            @Override protected void onModifierFinished(IEntity pItem) {
            	grantBonus();
            	BonusBox.this.setVisible(false);
            	BonusBox.this.setIgnoreUpdate(true);
                super.onModifierFinished(pItem);
            }
        });
	}
	
	private void grantBonus() {
		// num is 0 to 99: values 0 to 3 (4%) give 500 gold and add 500 to the achievement, 4 to 19
		// (16%) give an extra life, and 20 to 99 (80%) give 1000 experience.
		int num = this.random.nextInt(100);
		Text title;
		if (num < 4) {
			title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX(), this.getY(), "+500 GOLD");
			PreferenceHelper.getOpt().edit().putLong("GOLD", PreferenceHelper.getOpt().getLong("GOLD", 0) + 500).commit();
			ContextHelper.getInstance().incrementAchievement("CgkI_cKM5O0JEAIQEg", 500);
		} else if (num < 20) {
			title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX(), this.getY(), "+1 UP");
			GameScene.oneUp();
		} else {
			title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX(), this.getY(), "+1000 EXP");
			GameScene.incExp(1000);
		}		
		title.setColor(Color.GREEN);
		// The green reward title is added to the game's main layer only when it is not already
		// attached.
		if (!title.hasParent()) GameScene.getInstance().mainLayer.attachChild(title);
	}
	
	/**
	 * Each appearance resets life to 100, hides the meter until the first hit, and builds a new
	 * path modifier that hides the box and clears showTime when the path ends. alt is flipped
	 * last, so the next appearance uses the other direction.
	 */
	private void show() {
		this.life = 100;
		this.lifeMeter.setVisible(false);
		this.showTime = true;
		this.pauseTimer = PAUSE_TIMER;
		if (alt) {
			this.setPosition(MainActivity.CAMERA_WIDTH, START_Y);
		} else {
			this.setPosition(START_X, START_Y);
		}
		
		pathModifier = new PathModifier(MOD_TIME, (alt ? pathAlt : path)) {
            @Override protected void onModifierFinished(IEntity pItem) {
            	BonusBox.this.showTime = false;
            	BonusBox.this.setVisible(false);
            	BonusBox.this.setIgnoreUpdate(true);
                super.onModifierFinished(pItem);
            }
        };
        this.registerEntityModifier(pathModifier);
        // Restores full opacity, because a destroyed box was left at 0.2 alpha.
        this.setAlpha(1);
        this.setVisible(true);   
        this.setIgnoreUpdate(false);
        alt = !alt;
	}

	/**
	 * The countdown runs only while the box is not showing. At 60 frames per second each call
	 * subtracts about 0.0167, so show runs after roughly 25 s, and show then resets the timer.
	 */
	public void updateShowTimer(float pSecondsElapsed) {
		if (!this.showTime) {
			this.pauseTimer = this.pauseTimer - pSecondsElapsed;
			if (this.pauseTimer <= 0) {
				this.show();
			}
		}
	}
	
}
