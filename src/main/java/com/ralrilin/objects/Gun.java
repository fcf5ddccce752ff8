/*
 * Drives one of two guns, each tied to its own crosshair. setup reads the chosen weapon from
 * preferences, loads its fire interval, reload time, magazine and damage, and computes the screen
 * band the gun may occupy. Each update, onManagedUpdate moves the gun after its crosshair, counts
 * down the reload or fire timer, and fires while shooting is on. A shot hits the bonus box or else
 * the enemy, then plays the flash, shell, sound and recoil, and starts a reload when the magazine
 * empties.
 */
package com.ralrilin.objects;

import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.doublegun.MainActivity;
import com.ralrilin.scenes.GameScene;

import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Gun extends AnimatedSprite {

	/**
	 * Hit area in the gun's own coordinates, kept invisible and used only to test whether the
	 * other crosshair covers the gun.
	 */
	private static final int HITBOX_WIDTH = 300;
	private static final int HITBOX_HEIGHT = 500;
	private static final int HITBOX_X = 100;
	private static final int HITBOX_Y = 100;
	private static final float ALPHA = 0.5f;
	private static final float POSITION_TIMER = 0.04f;
	private static final int MAX_VERTICAL_SPACE = 70;
	private static final int MAX_HORIZONTAL_SPACE = 70;

	private Cross cross;
	private Cross otherCross;
	private Flash flash;
	private Enemy enemy;
	private BonusBox box;
	private Rectangle hitBox;

	/**
	 * Seconds between shots and seconds a reload lasts; shootingTimer and reloadingTimer count
	 * down from these.
	 */
	private float shotTime;
	private float reloadTime;
	private int totalBullets;
	private int currentBullets;
	private int damage;
	private boolean reloading;
	private float shootingTimer;
	private float reloadingTimer;
	/**
	 * Offsets from the gun's position where the flash and the ejected shell appear, set per weapon
	 * and per side.
	 */
	private int flashX;
	private int flashY;
	private int shellX;
	private int shellY;
	private float positionTimer;

	private boolean isLeft;
	private boolean shooting;

	private int leftBorder;
	private int rightBorder;
	private int bottomBorder;
	private int topBorder;

	private int gun;

	/**
	 * Plays frames 0 to 3 and back to 0 once per shot, 330 ms in all.
	 */
	private int[] frameIndices = { 0, 1, 2, 3, 2, 1, 0 };
	private long[] frameDurations = { 30, 30, 30, 60, 60, 60, 60 };

	public Gun(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

		hitBox = new Rectangle(HITBOX_X, HITBOX_Y, HITBOX_WIDTH, HITBOX_HEIGHT, pVertexBufferObjectManager);
		hitBox.setVisible(false);
		hitBox.setIgnoreUpdate(true);
		attachChild(hitBox);
	}

	/**
	 * Must run before the first update, because updatePos and shot use the crosshairs, flash and
	 * borders set here.
	 */
	public void setup(Cross cross, Cross otherCross, Flash flash, boolean isLeft) {
		this.cross = cross;
		this.otherCross = otherCross;
		this.flash = flash;
		this.isLeft = isLeft;

		// The left gun may sit from 30% of its width past the left edge to 25% inside; the right
		// gun mirrors this against CAMERA_WIDTH.
		if (isLeft) {
			leftBorder = (int) (0 - getWidth() * 0.3);
			rightBorder = (int) (0 + getWidth() * 0.25);
		} else {
			leftBorder = (int) (MainActivity.CAMERA_WIDTH - getWidth() * 1.25);
			rightBorder = (int) (MainActivity.CAMERA_WIDTH - getWidth() * 0.7);
		}
		// With a 500 px tall gun, y ranges from CAMERA_HEIGHT - 500 (fully shown) to CAMERA_HEIGHT
		// - 200 (40% shown).
		topBorder = (int) (MainActivity.CAMERA_HEIGHT - getHeight());
		bottomBorder = (int) (MainActivity.CAMERA_HEIGHT - getHeight() * 0.4);

		updatePos();

		setFlippedHorizontal(!isLeft);

		// A missing preference gives 0, the Colt 1911.
		gun = PreferenceHelper.getOpt().getInt(isLeft ? "LEFT_GUN" : "RIGHT_GUN", 0);

		switch (gun) {
		case 0:
			initColt1911();
			break;
		case 1:
			initAK47();
			break;
		case 2:
			initMac10();
			break;
		case 3:
			initScorpion();
			break;
		case 4:
			initGoldColt();
			break;
		case 5:
			initTommyGun();
			break;
		case 6:
			initGlock();
			break;
		case 7:
			initM60();
			break;
		case 8:
			initShotgun();
			break;

		default:
			break;
		}

		currentBullets = totalBullets;
		cross.setBulletCounter(currentBullets);
	}

	private void initShotgun() {
		shotTime = 0.7f;
		reloadTime = 1.1f;
		totalBullets = 2;
		damage = 70;

		if (isLeft) {
			flashX = 208;
			flashY = -130;
		} else {
			flashX = -12;
			flashY = -126;
		}

	}

	private void initTommyGun() {
		shotTime = 0.1f;
		reloadTime = 4.5f;
		totalBullets = 50;
		damage = 100;

		if (isLeft) {
			flashX = 270;
			flashY = -125;
			shellX = 445;
			shellY = 75;
		} else {
			flashX = -75;
			flashY = -125;
			shellX = -10;
			shellY = 70;
		}
	}

	private void initM60() {
		shotTime = 0.1f;
		reloadTime = 6f;
		totalBullets = 100;
		damage = 140;

		if (isLeft) {
			flashX = 232;
			flashY = -86;
			shellX = 420;
			shellY = 260;
		} else {
			flashX = -31;
			flashY = -86;
			shellX = 20;
			shellY = 255;
		}
	}

	private void initGoldColt() {
		shotTime = 0.6f;
		reloadTime = 1.3f;
		totalBullets = 7;
		damage = 140;

		if (isLeft) {
			flashX = 220;
			flashY = -40;
			shellX = 370;
			shellY = 100;
		} else {
			flashX = -20;
			flashY = -40;
			shellX = 60;
			shellY = 100;
		}
	}

	private void initGlock() {
		shotTime = 0.5f;
		reloadTime = 2.5f;
		totalBullets = 31;
		damage = 60;

		if (isLeft) {
			flashX = 225;
			flashY = -113;
			shellX = 390;
			shellY = 55;
		} else {
			flashX = -25;
			flashY = -112;
			shellX = 51;
			shellY = 54;
		}
	}

	private void initColt1911() {
		shotTime = 0.6f;
		reloadTime = 2.8f;
		totalBullets = 7;
		damage = 50;

		if (isLeft) {
			flashX = 220;
			flashY = -40;
			shellX = 370;
			shellY = 100;
		} else {
			flashX = -20;
			flashY = -40;
			shellX = 60;
			shellY = 100;
		}
	}

	private void initAK47() {
		shotTime = 0.18f;
		reloadTime = 3.8f;
		totalBullets = 30;
		damage = 80;

		if (isLeft) {
			flashX = 200;
			flashY = -60;
			shellX = 335;
			shellY = 145;
		} else {
			flashX = 10;
			flashY = -50;
			shellX = 90;
			shellY = 125;
		}
	}

	private void initMac10() {
		shotTime = 0.1f;
		reloadTime = 4.5f;
		totalBullets = 30;
		damage = 40;

		if (isLeft) {
			flashX = 200;
			flashY = -60;
			shellX = 365;
			shellY = 100;
		} else {
			flashX = 10;
			flashY = -50;
			shellX = 70;
			shellY = 110;
		}
	}

	private void initScorpion() {
		shotTime = 0.2f;
		reloadTime = 3.8f;
		totalBullets = 20;
		damage = 60;

		if (isLeft) {
			flashX = 235;
			flashY = -120;
			shellX = 300;
			shellY = -35;
		} else {
			flashX = -40;
			flashY = -120;
			shellX = 120;
			shellY = -35;
		}
	}

	public void startShooting(Enemy enemy) {
		this.enemy = enemy;
		shooting = true;
	}
	
	public void startShootingAtBox(BonusBox box) {
		this.box = box;
		shooting = true;
	}

	public void stopShooting() {
		enemy = null;
		box = null;
		shooting = false;
	}

	private void updatePos() {
		positionTimer = POSITION_TIMER;

		float cX = cross.getX();
		float cY = cross.getY();

		// The gun sits up to MAX_VERTICAL_SPACE below the crosshair, less as it nears the bottom:
		// cY = 0 gives nY = 70, cY = CAMERA_HEIGHT gives nY = cY.
		float nY = cY + (1f - cY / MainActivity.CAMERA_HEIGHT) * MAX_VERTICAL_SPACE;

		if (nY < topBorder) {
			setY(topBorder);
		} else if (nY > bottomBorder) {
			setY(bottomBorder);
		} else {
			setY(nY);
		}

		float nX;

		// The left gun keeps its right edge at the crosshair, pushed up to 70 further left as the
		// crosshair moves right; the right gun starts at the crosshair, pushed up to 70 right as
		// it moves left.
		if (isLeft) {
			nX = cX - (cX / MainActivity.CAMERA_WIDTH) * MAX_HORIZONTAL_SPACE - getWidth();
		} else {
			nX = cX + (1f - cX / MainActivity.CAMERA_WIDTH) * MAX_HORIZONTAL_SPACE;
		}

		if (nX < leftBorder) {
			setX(leftBorder);
		} else if (nX > rightBorder) {
			setX(rightBorder);
		} else {
			setX(nX);
		}
		
		// Fade the gun while the other crosshair is over it
		if (otherCross.collidesWith(hitBox)) {
			if (getAlpha() != ALPHA)
				setAlpha(ALPHA);
		} else {
			if (getAlpha() != 1f)
				setAlpha(1f);
		}

	}

	public boolean isReloading() {
		return reloading;
	}

	/**
	 * onManagedUpdate calls stopReloading once reloadTime has run down.
	 */
	public void startReloading() {
		reloadingTimer = reloadTime;
		reloading = true;
		if (ResourceManager.soundIsEnabled()) {
			ResourceManager.reloadSound.play();
		}
		cross.startReloading();
	}

	/**
	 * Refills the whole magazine regardless of what was left.
	 */
	public void stopReloading() {
		currentBullets = totalBullets;
		reloading = false;
		cross.stopReloading();
		cross.setBulletCounter(currentBullets);
	}

	private void attachShell() {
		// Both offsets zero means no shell, as for a shotgun on a fresh Gun, since initShotgun
		// sets none.
		if (shellX != 0 || shellY != 0) {
			AnimatedSprite shell;
			if (isLeft) {
				shell = GameScene.getInstance().leftShellPool.obtainPoolItem(getX() + shellX, getY() + shellY, true);
			} else {
				shell = GameScene.getInstance().rightShellPool.obtainPoolItem(getX() + shellX, getY() + shellY, false);
			}
			if (!shell.hasParent())
				GameScene.getInstance().mainLayer.attachChild(shell);
		}
	}

	private void shot() { 
		// Restarting from shotTime drops any overshoot: with the AK47's 0.18 s at 60 updates a
		// second, the next shot comes 11 updates later, about 0.183 s.
		shootingTimer = shotTime;
		currentBullets--;

		boolean hitAtBox = false;
		
		// A box hit absorbs the shot, so the enemy is checked only when there is no box or it was
		// missed.
		if (box != null) {
			hitAtBox = box.isHit(cross);
		}

		if (!hitAtBox && enemy != null) { 
			enemy.checkShot(cross, damage);
		}
				
		animate(frameDurations, frameIndices, false);
		flash.show(getX() + flashX, getY() + flashY);
		cross.shot();
		cross.setBulletCounter(currentBullets);
		attachShell();
		if (ResourceManager.soundIsEnabled()) {
			if (isLeft) {
				if (ResourceManager.leftGunShot != null)
					ResourceManager.leftGunShot.play();
			} else {
				if (ResourceManager.rightGunShot != null)
					ResourceManager.rightGunShot.play();
			}
		}

		// Emptying the magazine starts the reload at once, and onManagedUpdate fires nothing while
		// reloading.
		if (currentBullets == 0) {
			startReloading();
		}

		GameScene.getInstance().recoil();

		// The shotgun also calls shotgunShot at the crosshair's centre with the same damage.
		if (gun == 8) {
			GameScene.getInstance().shotgunShot((int) (cross.getX() + cross.getWidth() / 2f),
					(int) (cross.getY() + cross.getHeight() / 2f), damage);
		}
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		positionTimer -= pSecondsElapsed;
		if (positionTimer <= 0) {
			updatePos();
		}

		// Reloading takes priority over shooting. A shootingTimer already at or below zero fires
		// on the first update with shooting on.
		if (reloading) {
			reloadingTimer -= pSecondsElapsed;
			if (reloadingTimer <= 0) {
				stopReloading();
			}
		} else if (shooting) {
			shootingTimer -= pSecondsElapsed;
			if (shootingTimer <= 0) {
				shot();
			}
		}

		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public void reset() {
		// stopReloading refills the magazine, and the zeroed timers let the next shooting fire on
		// its first update.
		stopShooting();
		stopReloading();
		reloadingTimer = 0;
		shootingTimer = 0;
	}

}
