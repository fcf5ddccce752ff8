/*
 * Represents one pooled enemy that approaches by growing from 0.3 scale to full size, then strikes
 * the player on a fixed timer until it is shot dead. The type number chooses the hitbox layout,
 * armor, reward, walk timing and sounds. walk starts an approach, checkShot and checkShotgunShot
 * apply damage, and die plays the death animation. Three AnimatedSprite children share the entity,
 * and each phase shows one of them, while hidden rectangles mark where shots count.
 * onManagedUpdate runs the hit-sound cooldown, the pause before recycling and the strike timer.
 * recycle then fades the corpse and returns the object to the GameScene pool for its type.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;
import com.ralrilin.scenes.GameScene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class Enemy extends Entity {
	// ===========================================================
	// Constants
	// ===========================================================
	private static final long ATTACK_FRAME_RATE = 60;
	/**
	 * Frame lengths are in milliseconds: every attack frame lasts ATTACK_FRAME_RATE except the
	 * last, which holds for ATTACK_PAUSE as a pause between swings.
	 */
	private static final long ATTACK_PAUSE = 600;
	private static final long DIE_FRAME_RATE = 70;
	/**
	 * The approach scales from START_SCALE to 1, and the walk sprite fades from START_ALPHA to 1
	 * over ALPHA_DURATION seconds.
	 */
	private static final float START_SCALE = 0.3f;
	private static final float START_ALPHA = 0.3f;
	private static final float ALPHA_DURATION = 0.3f;
	private static final float BLOOD_SCALE = 3.0f;
	/**
	 * Seconds between the end of the death animation and the start of the fade-out in recycle.
	 */
	private static final float RECYCLE_PAUSE = 1;
	/**
	 * Added to the weapon damage before armor is subtracted, at most once per life.
	 */
	private static final int HEADSHOT_BONUS = 60;
	/**
	 * Seconds between strikes while attacking; HIT_X and HIT_Y offset the strike point from the
	 * enemy's position.
	 */
	private static final float ATTACK_TIMER = 0.8f;
	private static final int HIT_X = -110;
	private static final int HIT_Y = 15;
	/**
	 * Seconds for the die sprite to fade from full alpha to 0 before the object goes back to its
	 * pool.
	 */
	private static final float HIDE_DURATION = 0.8f;
	private static final String HEADSHOT_TITLE = "+20 EXP HEADSHOT";
	private static final int HEADSHOT_TITLE_X = 150;
	private static final int HEADSHOT_TITLE_Y = 50;
	private static final int DIE_TITLE_X = 220;
	private static final int DIE_TITLE_Y = 220;
	/**
	 * Shotgun effects are shifted up and left from the pellet point by these amounts.
	 */
	private static final int SG_BLOOD_OFFSET_X = 64;
	private static final int SG_BLOOD_OFFSET_Y = 64;
	/**
	 * Minimum seconds between two hit sounds from this enemy.
	 */
	private static final float SOUND_PAUSE = 0.6f;
	//Spark offset for shotgun
	private static final int SG_SPARK_OFFSET_X = 128;
	private static final int SG_SPARK_OFFSET_Y = 128;
	//Spark offset constants (for a regular shot)
	private static final int SPARK_OFFSET_X = 30;
	private static final int SPARK_OFFSET_Y = 30;
	// ===========================================================
	// Fields
	// ===========================================================
	private long walkFrameRate;
	/**
	 * One sprite each for walking, attacking and dying, all at the entity origin, so switching
	 * phase is only a matter of visibility.
	 */
	private AnimatedSprite walkState;
	private AnimatedSprite attackState;
	private AnimatedSprite dieState;
	private ScaleModifier scaleMod;
	private AlphaModifier alphaMod;
	/**
	 * Stays null for type 6, which has body boxes only, so every head check tests for null first.
	 */
	private Rectangle headHitbox;
	private Rectangle[] bodyHitbox;
	/**
	 * Set to 100 by reset and clamped at 0 by the damage code; reaching 0 is what triggers die.
	 */
	private int life;
	/**
	 * Subtracted from each hit's damage; a hit at or below armor leaves life unchanged.
	 */
	private int armor;
	private int reward;
	/**
	 * Duration in seconds of the approach scale, so a larger value means a slower enemy. For type
	 * 0, 4.8 s pass between walk and the start of the attack.
	 */
	private float walkSpeed;
	private LifeMeter lifeMeter;
	//Recycling tools
	private boolean needRecycle;
	/**
	 * needRecycle is set when the death animation ends; recycleTimer then counts RECYCLE_PAUSE
	 * down in onManagedUpdate.
	 */
	private float recycleTimer;
	//Damage calculation flag
	private boolean enabled4Damage;
	//Flag for shots availability
	private boolean enabled4Shot;
	//Attack flag
	private boolean attack;
	//Attack timer
	private float attackTimer;
	//Bonus flag
	private boolean headshotBonusGranted;
	//Timer for sound
	private boolean hitIsPlaying;
	/**
	 * While hitIsPlaying is set, further hit sounds are skipped until playSoundTimer, counted down
	 * each frame, reaches 0.
	 */
	private float playSoundTimer;
	/**
	 * Per-frame durations for the attack loop, built once in attachStates from the attack region's
	 * tile count.
	 */
	private long[] attackFrameDurations;
	//MAIN TYPE
	public int type;
	// ===========================================================
	// Constructors
	// ===========================================================
	public Enemy(int type, final float pX, final float pY, final ITiledTextureRegion walkStateRegion, 
			final ITiledTextureRegion attackStateRegion, final ITiledTextureRegion dieStateRegion, 
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		// The sprites are created before the type setup, and both the type setup and the life
		// meter come before reset, because reset reads walkSpeed and touches all three sprites and
		// the meter.
		super(pX, pY);
		this.attachStates(walkStateRegion, attackStateRegion, dieStateRegion, pVertexBufferObjectManager);
		// Each type installs its own hitboxes and stats; the state sprites and life meter are
		// common to all types.
		if (type == 0) {
			this.initEnemy0(pVertexBufferObjectManager);
		}
		else if (type == 1) {
			this.initEnemy1(pVertexBufferObjectManager);
		}
		else if (type == 2) {
			this.initEnemy2(pVertexBufferObjectManager);
		}
		else if (type == 3) {
			this.initEnemy3(pVertexBufferObjectManager);
		}
		else if (type == 4) {
			this.initEnemy4(pVertexBufferObjectManager);
		}
		else if (type == 5) {
			this.initEnemy5(pVertexBufferObjectManager);
		}
		else if (type == 6) {
			this.initEnemy6(pVertexBufferObjectManager);
		}
		this.type = type;
		
		// The life meter is a child at (200, 0) in local space, so it scales and moves with the
		// enemy.
		this.lifeMeter = new LifeMeter(200, 0, pVertexBufferObjectManager);
		this.attachChild(this.lifeMeter);
		
		this.reset();
	}
	
	/**
	 * Prepares the object for a new approach: full life and no shots or damage accepted yet. The
	 * modifiers are built fresh, so each approach uses new ones rather than the finished ones from
	 * the last run. The scale modifier starts the attack when it ends. The alpha modifier enables
	 * damage once the walk sprite is fully opaque.
	 */
	@Override
	public void reset() {
		setVisible(true);
		
		this.life = 100;
		this.enabled4Damage = false;
		this.enabled4Shot = false;
		this.attack = false;
		this.headshotBonusGranted = false;
		
		
		this.scaleMod = new ScaleModifier(this.walkSpeed, START_SCALE, 1.0f) {
			protected void onModifierFinished(IEntity pItem) {
				attack();
				super.onModifierFinished(pItem);
			}
		};
		this.alphaMod = new AlphaModifier(ALPHA_DURATION, START_ALPHA, 1.0f) {
			protected void onModifierFinished(IEntity pItem) {
				enabled4Damage = true;
				super.onModifierFinished(pItem);
			}
		};

		//Visibility off for old sprites
		this.walkState.setVisible(false);
		// Every phase sprite starts hidden; walk shows only the walk sprite.
		this.attackState.setVisible(false);
		this.dieState.setVisible(false);
		//Alpha to max
		this.walkState.setAlpha(1.0f);
		// Alpha is restored because recycle fades the die sprite to 0, which would otherwise carry
		// into the next life.
		this.attackState.setAlpha(1.0f);
		this.dieState.setAlpha(1.0f);
		this.lifeMeter.setAlpha(1.0f);
		//Set common scale center
		this.setScaleCenterX(this.walkState.getWidth() / 2);
	}
	
	/**
	 * The die sprite is attached first and the walk sprite last, so the walk sprite is drawn on
	 * top of the others.
	 */
	private void attachStates(ITiledTextureRegion walkStateRegion, ITiledTextureRegion attackStateRegion, 
			ITiledTextureRegion dieStateRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this.walkState = new AnimatedSprite(0, 0, walkStateRegion, pVertexBufferObjectManager);
		this.attackState = new AnimatedSprite(0, 0, attackStateRegion, pVertexBufferObjectManager);
		this.dieState = new AnimatedSprite(0, 0, dieStateRegion, pVertexBufferObjectManager);
		
		this.attachChild(this.dieState);
		this.attachChild(this.attackState);
		this.attachChild(this.walkState);
		
		// Scale center y is 0, and reset sets the x center to half the walk sprite's width, so the
		// enemy grows downward from its top-middle point.
		this.setScaleCenterY(0);
		
		// With a 4-tile attack region the loop lasts 60 + 60 + 60 + 600 = 780 ms, and the long
		// last frame gives the pause between swings.
		this.attackFrameDurations = new long[this.attackState.getTileCount()];
		for (int i = 0; i < this.attackFrameDurations.length; i++) {
			this.attackFrameDurations[i] = ATTACK_FRAME_RATE;
 		}
		this.attackFrameDurations[this.attackState.getTileCount()-1] = ATTACK_PAUSE;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	public boolean atGunpoint(final Cross cross) {
		// Shots must be enabled and the cross must overlap the walk sprite's bounds, then the head
		// box or any body box. It can return true during the fade-in, and after death until the
		// die animation ends; checkShot applies no damage at those times.
		if (this.enabled4Shot) {
			if (cross.collidesWith(walkState)) {
				// Both branches test the body boxes; the head box only adds an early way to return
				// true.
				if (this.headHitbox != null) {
					if (cross.collidesWith(this.headHitbox)) {
						return true;
					}
					else {
						for (int i = 0; i < this.bodyHitbox.length; i++) {
							if (cross.collidesWith(this.bodyHitbox[i])) return true;
						}
					}
				}
				else {
					for (int i = 0; i < this.bodyHitbox.length; i++) {
						if (cross.collidesWith(this.bodyHitbox[i])) return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Same test as atGunpoint, but for a single point; the shotgun path calls it for each pellet.
	 */
	private boolean isHit(final int x, final int y) {
		if (this.enabled4Shot) {
			if (this.walkState.contains(x, y)) {
				if (this.headHitbox != null) {
					if (this.headHitbox.contains(x, y)) {
						return true;
					}
					else {
						for (int i = 0; i < this.bodyHitbox.length; i++) {
							if (this.bodyHitbox[i].contains(x, y)) return true;
						}
					}
				}
				else {
					for (int i = 0; i < this.bodyHitbox.length; i++) {
						if (this.bodyHitbox[i].contains(x, y)) return true;
					}
				}
			}
		}
		return false;
	}
	//Init enemy hitbox 6 (body only, no head)
	private void initEnemy6(final VertexBufferObjectManager pVertexBufferObjectManager) {
		// Type 6 leaves headHitbox null, so it can never score a headshot. With armor 25, a
		// 40-damage hit removes 15 life.
		Rectangle body0 = new Rectangle(160, 30, 215, 205, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[1];
		this.bodyHitbox[0] = body0;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		this.armor = 25;
		this.reward = 130;
		this.walkFrameRate = 55;
		this.walkSpeed = 5.5f;
	}
	
	//INIT enemy hitbox 0 (usual walking zombie)
	private void initEnemy0(final VertexBufferObjectManager pVertexBufferObjectManager) {
		// Rectangles are in the enemy's unscaled local coordinates and attached as hidden
		// children, so they scale and move with the enemy during the approach.
		this.headHitbox = new Rectangle(205, 17, 51, 73, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);

		Rectangle body0 = new Rectangle(200, 88, 102, 193, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(128, 124, 74, 35, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(295, 105, 37, 94, pVertexBufferObjectManager);
		Rectangle body3 = new Rectangle(200, 280, 44, 168, pVertexBufferObjectManager);
		Rectangle body4 = new Rectangle(270, 280, 44, 166, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[5];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		this.bodyHitbox[3] = body3;
		this.bodyHitbox[4] = body4;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		// A 30-damage shot removes 20 life here, and a first headshot with it removes 30 + 60 - 10
		// = 80.
		this.armor = 10;
		this.reward = 80;
		this.walkFrameRate = 75;
		this.walkSpeed = 4.8f;
	}
	
	//Init enemy hitbox 4
	private void initEnemy4(final VertexBufferObjectManager pVertexBufferObjectManager) {
		// Armor 35 is the highest of the types: hits of 35 or less leave life unchanged, though
		// blood and the hit sound still play.
		this.headHitbox = new Rectangle(230, 50, 70, 70, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);

		Rectangle body0 = new Rectangle(205, 70, 120, 185, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(160, 85, 55, 90, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(125, 170, 45, 105, pVertexBufferObjectManager);
		Rectangle body3 = new Rectangle(320, 90, 50, 110, pVertexBufferObjectManager);
		Rectangle body4 = new Rectangle(350, 195, 50, 85, pVertexBufferObjectManager);
		Rectangle body5 = new Rectangle(195, 215, 50, 225, pVertexBufferObjectManager);
		Rectangle body6 = new Rectangle(280, 215, 50, 225, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[7];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		this.bodyHitbox[3] = body3;
		this.bodyHitbox[4] = body4;
		this.bodyHitbox[5] = body5;
		this.bodyHitbox[6] = body6;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		this.armor = 35;
		this.reward = 120;
		this.walkFrameRate = 40;
		// A 2.6 s approach, much shorter than type 0's 4.8 s; walkFrameRate only sets animation
		// speed, not movement.
		this.walkSpeed = 2.6f;
	}
	
	//Init enemy hitbox 3
	private void initEnemy3(final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.headHitbox = new Rectangle(240, 80, 60, 80, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);

		Rectangle body0 = new Rectangle(180, 115, 50, 130, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(225, 110, 85, 185, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(305, 110, 45, 150, pVertexBufferObjectManager);
		Rectangle body3 = new Rectangle(205, 255, 50, 220, pVertexBufferObjectManager);
		Rectangle body4 = new Rectangle(275, 255, 45, 220, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[5];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		this.bodyHitbox[3] = body3;
		this.bodyHitbox[4] = body4;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		this.armor = 20;
		this.reward = 110;
		this.walkFrameRate = 50;
		this.walkSpeed = 2.8f;
	}
	
	//Init enemy hitbox 1
	private void initEnemy1(final VertexBufferObjectManager pVertexBufferObjectManager) {
		// Armor 0 means every point of damage counts against life.
		this.headHitbox = new Rectangle(196, 48, 56, 80, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);

		Rectangle body0 = new Rectangle(190, 126, 93, 129, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(212, 252, 37, 197, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(264, 252, 33, 200, pVertexBufferObjectManager);
		Rectangle body3 = new Rectangle(170, 129, 20, 27, pVertexBufferObjectManager);
		Rectangle body4 = new Rectangle(149, 154, 20, 20, pVertexBufferObjectManager);
		Rectangle body5 = new Rectangle(283, 133, 21, 30, pVertexBufferObjectManager);
		Rectangle body6 = new Rectangle(294, 165, 33, 21, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[7];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		this.bodyHitbox[3] = body3;
		this.bodyHitbox[4] = body4;
		this.bodyHitbox[5] = body5;
		this.bodyHitbox[6] = body6;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		
		this.armor = 0;
		this.reward = 100;
		this.walkFrameRate = 40;
		this.walkSpeed = 3.2f;
	}
	//Init enemy hitbox 5
	private void initEnemy5(final VertexBufferObjectManager pVertexBufferObjectManager) {
		// The head box starts at y 304, below the first body box at y 242, so for this type the
		// head region lies low in the frame.
		this.headHitbox = new Rectangle(207, 304, 84, 103, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);
		Rectangle body0 = new Rectangle(186, 242, 107, 63, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(163, 304, 45, 130, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(290, 304, 45, 130, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[3];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		this.armor = 0;
		this.reward = 120;
		this.walkFrameRate = 30;
		this.walkSpeed = 2.5f;
	}
	//Init enemy hitbox 2
	private void initEnemy2(final VertexBufferObjectManager pVertexBufferObjectManager) {
		this.headHitbox = new Rectangle(176, 79, 117, 97, pVertexBufferObjectManager);
		this.headHitbox.setVisible(false);
		this.attachChild(headHitbox);

		Rectangle body0 = new Rectangle(181, 126, 122, 169, pVertexBufferObjectManager);
		Rectangle body1 = new Rectangle(137, 130, 45, 77, pVertexBufferObjectManager);
		Rectangle body2 = new Rectangle(101, 175, 39, 49, pVertexBufferObjectManager);
		Rectangle body3 = new Rectangle(304, 127, 50, 54, pVertexBufferObjectManager);
		Rectangle body4 = new Rectangle(349, 156, 28, 44, pVertexBufferObjectManager);
		Rectangle body5 = new Rectangle(182, 290, 60, 170, pVertexBufferObjectManager);
		Rectangle body6 = new Rectangle(263, 290, 67, 170, pVertexBufferObjectManager);
		this.bodyHitbox = new Rectangle[7];
		this.bodyHitbox[0] = body0;
		this.bodyHitbox[1] = body1;
		this.bodyHitbox[2] = body2;
		this.bodyHitbox[3] = body3;
		this.bodyHitbox[4] = body4;
		this.bodyHitbox[5] = body5;
		this.bodyHitbox[6] = body6;
		for (int i = 0; i < this.bodyHitbox.length; i++) {
			this.bodyHitbox[i].setVisible(false);
			this.attachChild(this.bodyHitbox[i]);
		}
		this.armor = 30;
		this.reward = 110;
		this.walkFrameRate = 80;
		// An 8 s approach, the longest of the types.
		this.walkSpeed = 8f;
	}
	
	/**
	 * Each pellet is checked separately. The headshot bonus is granted at most once per life
	 * through headshotBonusGranted, so later pellets and shots hitting the head do plain damage.
	 */
	public void checkShotgunShot(final int x, final int y, int damage) {
		// Unlike checkShot, each pellet point is first tested against the hitboxes with isHit, so
		// pellets that miss do nothing at all.
		if (this.enabled4Damage) {
			if (this.isHit(x, y)) {
				// The bonus branch runs only for the first head hit of this life, and it also
				// raises the scene's headshot counter and experience.
				if ((this.headHitbox != null) && (this.headHitbox.contains(x, y) && (!this.headshotBonusGranted))) {
					//Headshot animation and bonus
					damage += HEADSHOT_BONUS;

					Text title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX()+HEADSHOT_TITLE_X, this.getY()+HEADSHOT_TITLE_Y, HEADSHOT_TITLE);
					title.setColor(Color.RED);	
					if (!title.hasParent()) {
						GameScene.getInstance().mainLayer.attachChild(title);
					}
					
					//Add bonus experience 
					GameScene.incExp(20);
					
					//Voice
					ResourceManager.headshotVoice();
					
					this.headshotBonusGranted = true;
					
					GameScene.getInstance().headshotsCounter++;
				}

				// Example: damage 50 on type 3 (armor 20) with a first headshot gives 50 + 60 - 20
				// = 90, leaving life 10.
				if ((damage - this.armor) > 0) {
					int nLife = this.life - (damage - this.armor);
					if (nLife < 0) nLife = 0;
					this.life = nLife;
				}
				// Type 6 shows sparks plus the bonusHit sound instead of blood.
				if (this.type != 6) {
					//Attach blood
					this.attachBloodShotgun(x, y);
				}
				else {
					//Attach sparks
					this.attachSparksShotgun(x, y);
				}
				
				// die runs once per life, because it clears enabled4Damage, which gates this whole
				// method.
				if (this.life == 0) {
					//Die
					this.die();
				}
				else {
					//Hurt
					this.hitSound();
				}
				//Привести в порядок полоску здоровья
				this.lifeMeter.show(this.life);
			}
		}
	}

	/**
	 * Pool items may still be attached from an earlier use, so they are attached to the blood
	 * layer only when they have no parent.
	 */
	private void attachBloodShotgun(final int x, final int y) {
		AnimatedSprite blood = GameScene.getInstance().bloodPool.obtainPoolItem(x - SG_BLOOD_OFFSET_X, y - SG_BLOOD_OFFSET_Y, BLOOD_SCALE);
		if (!blood.hasParent()) {
			GameScene.getInstance().bloodLayer.attachChild(blood);
		}
	}
	
	/**
	 * Sparks share the blood layer; the sound plays for each pellet that hits, with no cooldown.
	 */
	private void attachSparksShotgun(final int x, final int y) {
		AnimatedSprite sparks = GameScene.getInstance().sparksPool.obtainPoolItem(x - SG_SPARK_OFFSET_X, y - SG_SPARK_OFFSET_Y, GameScene.SPARK_SCALE);
		if (!sparks.hasParent()) {
			GameScene.getInstance().bloodLayer.attachChild(sparks);
		}
		
		if (ResourceManager.soundIsEnabled()) {
			ResourceManager.bonusHit.play();
		}
	}
	
	//Check shot into enemy (bonus etc.)
	public void checkShot(final Cross cross, int damage) {
		// Unlike the shotgun path, this does not test the body boxes, so any call made while
		// damage is enabled applies damage.
		if (this.enabled4Damage) {
			if ((this.headHitbox != null) && (cross.collidesWith(this.headHitbox) && (!this.headshotBonusGranted))) {
				//Headshot animation and bonus
				damage += HEADSHOT_BONUS;

				Text title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX()+HEADSHOT_TITLE_X, this.getY()+HEADSHOT_TITLE_Y, HEADSHOT_TITLE);
				title.setColor(Color.RED);	
				if (!title.hasParent()) {
					GameScene.getInstance().mainLayer.attachChild(title);
				}
				
				//Add bonus exp for headshot
				GameScene.incExp(20);
				
				//Voice
				ResourceManager.headshotVoice();
				
				this.headshotBonusGranted = true;
				
				GameScene.getInstance().headshotsCounter++;
			}

			//Life calculation
			if ((damage - this.armor) > 0) {
				int nLife = this.life - (damage - this.armor);
				if (nLife < 0) nLife = 0;
				this.life = nLife;
			}
			if (this.type != 6) {
				this.attachBlood(cross);	
			}
			else {
				this.attachSparks(cross);
			}
			if (this.life == 0) {
				this.die();
			}
			else {
				this.hitSound();
			}
			// The meter is refreshed after every hit, including the one that brings life to 0.
			this.lifeMeter.show(this.life);
		}
	}
	
	/**
	 * Limits hit sounds to one per SOUND_PAUSE seconds per enemy, and onManagedUpdate releases the
	 * cooldown. Type 6 has no branch here, so it plays no hit sound.
	 */
	private void hitSound() {
		if (ResourceManager.soundIsEnabled()) {
			if (!this.hitIsPlaying) {
				this.hitIsPlaying = true;
				this.playSoundTimer = SOUND_PAUSE;
				if (this.type == 0) {
					if (ResourceManager.zombie0Hit != null) {
						ResourceManager.zombie0Hit.play();
					}
				}
				else if (this.type == 1) {
					if (ResourceManager.zombie1Hit != null) {
						ResourceManager.zombie1Hit.play();
					}
				}
				else if (this.type == 2) {
					if (ResourceManager.cthulhuHit != null) {
						ResourceManager.cthulhuHit.play();
					}
				}
				else if (this.type == 3) {
					if (ResourceManager.alien0Hit != null) {
						ResourceManager.alien0Hit.play();
					}
				}
				else if (this.type == 4) {
					if (ResourceManager.alien1Hit != null) {
						ResourceManager.alien1Hit.play();
					}
				}
				else if (this.type == 5) {
					if (ResourceManager.antHit != null) {
						ResourceManager.antHit.play();
					}
				}
			}
		}
	}
	
	//Blood effect while hit
	private void attachBlood(final Cross cross) {
		// A regular shot places blood at the cross position with no offset.
		AnimatedSprite blood = GameScene.getInstance().bloodPool.obtainPoolItem(cross.getX(), cross.getY(), BLOOD_SCALE);
		if (!blood.hasParent()) {
			GameScene.getInstance().bloodLayer.attachChild(blood);
		}
	}
	
	//Spark effect
	private void attachSparks(final Cross cross) {
		// The spark offset is 30 for a single shot, against 128 for shotgun pellets.
		AnimatedSprite sparks = GameScene.getInstance().sparksPool.obtainPoolItem(cross.getX()-SPARK_OFFSET_X, cross.getY()-SPARK_OFFSET_Y, GameScene.SPARK_SCALE);
		if (!sparks.hasParent()) {
			GameScene.getInstance().bloodLayer.attachChild(sparks);
		}
		
		if (ResourceManager.soundIsEnabled()) {
			ResourceManager.bonusHit.play();
		}
	}
	
	//First method that calls every simple enemy
	public void walk(final int x, final int y) {
		// Must follow reset, because it registers the modifiers reset built; updates are
		// re-enabled so onManagedUpdate and the modifiers run.
		this.setIgnoreUpdate(false);
		// The enemy starts at 0.3 scale at (x, y) and grows to 1 over walkSpeed seconds, when
		// attack begins.
		this.setScale(START_SCALE);
		this.setPosition(x, y);
		this.walkState.setVisible(true);
		this.walkState.animate(this.walkFrameRate);
		this.registerEntityModifier(this.scaleMod);
		// Shots are accepted from here on, but damage only after the 0.3 s fade-in of the walk
		// sprite ends.
		this.walkState.registerEntityModifier(this.alphaMod);
		//Every enemy from moment of creating can be shoted
		this.enabled4Shot = true;
		
		
		//Enemy voice
		if (this.type == 0) {
			// Each type has its own walk sound, played only when sound is enabled.
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.zombie0Walk.play();
			}
		}
		else if (this.type == 1) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.zombie1Walk.play();
			}
		}
		else if (this.type == 2) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.cthulhuWalk.play();
			}
		}
		else if (this.type == 3) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.alien0Walk.play();
			}
		}
		else if (this.type == 4) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.alien1Walk.play();
			}
		}
		else if (this.type == 5) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.antWalk.play();
			}
		}
		else if (this.type == 6) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.droneWalk.play();
			}
		}
	}
	
	//Attack gamer
	private void attack() {
		// Reached only through the scale modifier's finish. attack stays true, and strikes repeat
		// every ATTACK_TIMER seconds until die clears it.
		this.walkState.stopAnimation();
		this.walkState.setVisible(false);
		
		this.attackState.setVisible(true);
		this.attackState.animate(this.attackFrameDurations);
		
		this.attack = true;
		
		// The first strike comes a full 0.8 s after the attack animation starts.
		this.attackTimer = ATTACK_TIMER;
	}
	
	//Simple die
	private void die() {
		// Clearing enabled4Damage stops further shots from doing damage this life, and clearing
		// attack stops the strikes.
		this.enabled4Damage = false;
		this.attack = false;
		
		//Voice
		if (this.type == 0) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.zombie0Die.play();
			}
		}
		else if (this.type == 1) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.zombie1Die.play();
			}
		}
		else if (this.type == 2) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.cthulhuDie.play();
			}
		}
		else if (this.type == 3) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.alien0Die.play();
			}
		}
		else if (this.type == 4) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.alien1Die.play();
			}
		}
		else if (this.type == 5) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.antDie.play();
			}
		}
		else if (this.type == 6) {
			if (ResourceManager.soundIsEnabled()) {
				ResourceManager.droneDie.play();
			}
		}
		
		// If the enemy dies mid-approach, the scale modifier is removed so it cannot finish and
		// start an attack on a dead enemy; the removal is queued with runOnUpdateThread.
		if (!this.scaleMod.isFinished()) {
			ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					unregisterEntityModifier(scaleMod);
				}
			});
		}
		
		// Whichever phase sprite is showing is stopped and hidden before the death animation.
		if (this.walkState.isVisible()) {
			this.walkState.stopAnimation();
			this.walkState.setVisible(false);
		}
		if (this.attackState.isVisible()) {
			this.attackState.stopAnimation();
			this.attackState.setVisible(false);
		}
		
		// Rewinds to frame 0 because the sprite keeps the last frame it showed in a previous life.
		this.dieState.setCurrentTileIndex(0);
		this.dieState.setVisible(true);
		
		// Plays once without looping. Only the finish callback does work: it schedules recycling
		// after RECYCLE_PAUSE and stops atGunpoint and isHit from reporting hits.
		this.dieState.animate(DIE_FRAME_RATE, false, new AnimatedSprite.IAnimationListener() {
			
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
				needRecycle = true;
				recycleTimer = RECYCLE_PAUSE;
				//Отключаем возможность выстрелов в мертвого зомби
				enabled4Shot = false;
			}
		});
		
		// Kill counters are indexed by type, and the reward is granted at the moment of death, not
		// on recycle.
		GameScene.getInstance().destroyedEnemies[this.type]++;
		//Add exp
		GameScene.incExp(this.reward);
	}
	
	/**
	 * Inside the anonymous Runnable in recycle, this would be the Runnable, so this helper returns
	 * the enemy itself.
	 */
	private Enemy getSelf() {
		return this;
	}
	
	//Recycle every object after die
	private void recycle() {
		// Clearing needRecycle first makes this run once per death, even though the timer stays at
		// or below 0 afterwards.
		this.needRecycle = false;
		// After the 0.8 s fade the return to the pool is queued on the update thread, choosing the
		// pool by type.
		this.dieState.registerEntityModifier(new AlphaModifier(HIDE_DURATION, 1.0f, 0) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						if (type == 0) {
							GameScene.getInstance().zombie0Pool.recyclePoolItem(getSelf());
						}
						else if (type == 1) {
							GameScene.getInstance().zombie1Pool.recyclePoolItem(getSelf());
						}
						else if (type == 2) {
							GameScene.getInstance().cthulhuPool.recyclePoolItem(getSelf());
						}
						else if (type == 3) {
							GameScene.getInstance().alien0Pool.recyclePoolItem(getSelf());
						}
						else if (type == 4) {
							GameScene.getInstance().alien1Pool.recyclePoolItem(getSelf());
						}
						else if (type == 5) {
							GameScene.getInstance().antPool.recyclePoolItem(getSelf());
						}
						else if (type == 6) {
							GameScene.getInstance().dronePool.recyclePoolItem(getSelf());
						}
					}
				});
				super.onModifierFinished(pItem);			
			}
		});
		
		//Reward text
		Text title = GameScene.getInstance().titlePool.obtainPoolItem(this.getX()+DIE_TITLE_X, this.getY()+DIE_TITLE_Y, "+"+this.reward+" EXP");
		title.setColor(Color.WHITE);	
		if (!title.hasParent()) {
			GameScene.getInstance().mainLayer.attachChild(title);
		}
	}
	
	/**
	 * Runs three independent countdowns each frame. Each timer is reset to its full value rather
	 * than carrying the overshoot, so with long frames strikes fall slightly more than 0.8 s
	 * apart.
	 */
	@Override
	//Здесь будет происходить атака если зомби коснется игрока
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (this.hitIsPlaying) {
			this.playSoundTimer -= pSecondsElapsed;
			if (this.playSoundTimer <= 0) {
				this.hitIsPlaying = false;
			}
		}
		
		// Waits RECYCLE_PAUSE seconds after the death animation ends before starting the fade.
		if (this.needRecycle) {
			this.recycleTimer -= pSecondsElapsed;
			if (this.recycleTimer <= 0) {
				this.recycle();
			}
		}
		
		//Attack cycle
		if (this.attack) {
			this.attackTimer -= pSecondsElapsed;
			if (this.attackTimer <= 0) {
				// The strike point is the enemy's position shifted by (-110, 15); an enemy at
				// (300, 200) strikes at (190, 215).
				GameScene.getInstance().strike(this.getX() + HIT_X, this.getY() + HIT_Y);
				this.attackTimer = ATTACK_TIMER;
			}
		}
		
		// The base update must still run so the modifiers and child sprites keep advancing.
		super.onManagedUpdate(pSecondsElapsed);
	}
}
