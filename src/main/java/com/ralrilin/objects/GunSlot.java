/*
 * Builds one card of a gun shop grid from a gun index 0 to 8. The constructor first runs the
 * matching init method, which attaches the gun and lock icons (or a stamp) and sets the price,
 * stat points, shell and currency. It then calls fillData, which reads those fields to draw the
 * stat bars, the price text and the currency icon, so the init step must come first. Unlock state
 * is read once from preferences. Afterwards only unlockSlot changes what the card shows. The card
 * starts hidden, not updating and scaled to END_SCALE about its centre, so a caller has to show
 * it.
 */
package com.ralrilin.objects;

import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;

import java.text.DecimalFormat;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class GunSlot extends Sprite {
	/**
	 * Horizontal centre of the card: icons are placed at this x minus half their own width.
	 */
	private static final int SLOT_HALF_SIZE   = 252;
	private static final int GLOCK_ICON_Y     = 0;
	private static final int CLIP_SIZE_Y      = 485;
	private static final int RELOAD_Y         = 544;
	private static final int AK47_ICON_Y      = 80;
	private static final int M60_ICON_Y       = 60;
	private static final int COLT_ICON_Y      = 10;
	private static final int PRICE_Y          = 300;
	/**
	 * Stat points start at this x and step right by POINTS_OFFSET per point.
	 */
	private static final int POINTS_X         = 213;
	private static final int POINTS_OFFSET    = 26;
	private static final int DAMAGE_Y         = 368;
	private static final int FIRE_RATE_Y      = 427;
	private static final int STAMP_X          = 40;
	private static final int STAMP_Y          = 140;
	public static final float END_SCALE       = 0.95f;
    public static final float START_SCALE     = 0.3f;
	private static final int SCORPION_ICON_Y  = 40;
	private static final int TOMMY_ICON_Y     = 30;
	private static final float EXP_ICON_SCALE = 0.7f;
	private static final float GLD_ICON_SCALE = 0.8f;
	private static final int SHOTGUN_ICON_Y   = 70;
	private static final int MAC_ICON_Y       = 5;
	private static final int CURRENCY_ICON_X  = 370;
	private static final int CURRENCY_ICON_Y  = 301;
	private static final float STAMP_ROTATION = -20f; 
	private static final float STAMP_SCALE    = 1.2f;	

	/**
	 * Stays null for gun 0, which is always unlocked, and for an unknown index.
	 */
	private Sprite lockIcon;
	private Sprite gunIcon;
	private long price;
	/**
	 * Index passed to the constructor; it chooses the init method and the preference keys.
	 */
	private int gun;
	private int shell;
	/**
	 * The four point counts are set by the init methods and drawn by fillData as rows of unit
	 * squares.
	 */
	private int damagePoints;
	private int fireRatePoints;
	private int clipSizePoints;
	private int reloadPoints;
	/**
	 * Chooses the currency icon beside the price: gold when true, experience otherwise.
	 */
	public boolean isGold;
	
	public int getGun() {
		return gun;
	}

	public int getShell() {
		return shell;
	}

	public long getPrice() {
		return price;
	}
	
	public GunSlot(int gun, float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.gun = gun;
		// An index outside 0 to 8 falls to default, so no icon is attached and price and points
		// stay 0. The card then shows "FREE" with empty stat rows.
		switch (gun) {
		case 0:
			initColt1911(pVertexBufferObjectManager);
			break;
		case 1:
			initAK47(pVertexBufferObjectManager);
			break;
		case 2:
			initMac10(pVertexBufferObjectManager);
			break;
		case 3:
			initScorpion(pVertexBufferObjectManager);
			break;
		case 4:
			initGoldColt(pVertexBufferObjectManager);
			break;
		case 5:
			initTommyGun(pVertexBufferObjectManager);
			break;
		case 6:
			initGlock(pVertexBufferObjectManager);
			break;
		case 7:
			initM60(pVertexBufferObjectManager);
			break;
		case 8:
			initShotgun(pVertexBufferObjectManager);
			break;
		default:
			break;
		}
		fillData(pVertexBufferObjectManager);
		setScaleCenter(getWidth() / 2, getHeight() / 2);
		setScale(END_SCALE);
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	/**
	 * Reads price, isGold and the point fields, so it is only valid after an init method has set
	 * them.
	 */
	private void fillData (VertexBufferObjectManager pVertexBufferObjectManager) {
		// The batch capacity is the total of all four point counts, so it exactly matches the
		// number of squares drawn below. For the shotgun it is 7+2+1+10 = 20.
		SpriteBatch pointsBatch = new SpriteBatch(ResourceManager.unitRegion.getTexture(), damagePoints + fireRatePoints + clipSizePoints + reloadPoints, pVertexBufferObjectManager);
		int i;
		// Square i of a row sits at x = 213 + 26·i; for 7 damage points that gives x = 213, 239, …
		// up to 369.
		for (i = 0; i < damagePoints; i++) {
			pointsBatch.drawWithoutChecks(new Sprite(i * POINTS_OFFSET + POINTS_X, DAMAGE_Y, ResourceManager.unitRegion, pVertexBufferObjectManager));
		}
		for (i = 0; i < fireRatePoints; i++) {
			pointsBatch.drawWithoutChecks(new Sprite(i * POINTS_OFFSET + POINTS_X, FIRE_RATE_Y, ResourceManager.unitRegion, pVertexBufferObjectManager));
		}
		for (i = 0; i < clipSizePoints; i++) {
			pointsBatch.drawWithoutChecks(new Sprite(i * POINTS_OFFSET + POINTS_X, CLIP_SIZE_Y, ResourceManager.unitRegion, pVertexBufferObjectManager));
		}
		for (i = 0; i < reloadPoints; i++) {
			pointsBatch.drawWithoutChecks(new Sprite(i * POINTS_OFFSET + POINTS_X, RELOAD_Y, ResourceManager.unitRegion, pVertexBufferObjectManager));
		}
		// All squares are drawn first and then submitted once, so the whole stat grid is a single
		// batch child.
		pointsBatch.submit();
		attachChild(pointsBatch);

		final String priceMaxValues = "0123456789 FREE";
		// The template string only sets the text's initial content and its character capacity of
		// 15; setText replaces it straight away.
		Text priceText = new Text(POINTS_X, PRICE_Y, ResourceManager.priceFont, priceMaxValues, priceMaxValues.length(), pVertexBufferObjectManager);
		// Price 0 shows as "FREE". Other prices get thousands grouping, e.g. 80000 becomes
		// "80,000" with the default locale's separator.
		priceText.setText(price == 0 ? "FREE" : new DecimalFormat("###,###,###").format(price));
		priceText.setColor(Color.BLACK);
		priceText.setIgnoreUpdate(true);
		attachChild(priceText);
		
		// A free gun shows no currency icon.
		if (price > 0) {
			Sprite curIcon = new Sprite(CURRENCY_ICON_X, CURRENCY_ICON_Y, isGold ? ResourceManager.goldIcon : ResourceManager.expIcon, pVertexBufferObjectManager);
			curIcon.setIgnoreUpdate(true);
			// Scaling about the top-left corner keeps the icon anchored at (370, 301) while it
			// shrinks.
			curIcon.setScaleCenter(0, 0);
			curIcon.setScale(isGold ? GLD_ICON_SCALE : EXP_ICON_SCALE);
			attachChild(curIcon);
		}
	}
	
	/**
	 * Centres the icon on the card horizontally at the given y. It also keeps a reference so
	 * unlockSlot can show it later.
	 */
	private void attachGunIcon (int y, ITextureRegion iconRegion, VertexBufferObjectManager pVertexBufferObjectManager, boolean isVisible) {
		gunIcon = new Sprite(0, 0, iconRegion, pVertexBufferObjectManager);
		gunIcon.setIgnoreUpdate(true);
		gunIcon.setPosition(SLOT_HALF_SIZE - gunIcon.getWidth() / 2, y);
		gunIcon.setVisible(isVisible);
		attachChild(gunIcon);
	}
	
	/**
	 * Uses the same centring as the gun icon at the same y. Its visibility is the inverse of the
	 * gun icon's, so only one of the two shows.
	 */
	private void attachLockIcon (int y, ITextureRegion iconRegion, VertexBufferObjectManager pVertexBufferObjectManager, boolean isUnlocked) {
		lockIcon = new Sprite(0, 0, iconRegion, pVertexBufferObjectManager);
		lockIcon.setIgnoreUpdate(true);
		lockIcon.setPosition(SLOT_HALF_SIZE - lockIcon.getWidth() / 2, y);
		lockIcon.setVisible(!isUnlocked);
		attachChild(lockIcon);
	}
	
	/**
	 * Null checks cover cards that never got a lock or gun icon, such as gun 0 or an unknown
	 * index.
	 */
	public void unlockSlot () {
		if (gunIcon != null) gunIcon.setVisible(true);
		if (lockIcon != null) lockIcon.setVisible(false);
	}
	
	private void initShotgun (VertexBufferObjectManager pVertexBufferObjectManager) {
		// The gun counts as unlocked if either the LEFT or the RIGHT preference flag is true. Both
		// default to false.
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_8_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_8_UNLOCKED_RIGHT", false);
		
		attachGunIcon(SHOTGUN_ICON_Y, ResourceManager.iGun8, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(SHOTGUN_ICON_Y, ResourceManager.lockGun8, pVertexBufferObjectManager, isUnlocked);

		price = 80000;
		damagePoints = 7;
		fireRatePoints = 2;
		clipSizePoints = 1;
		reloadPoints = 10;
		shell = 0;
		isGold = false;
	}
	
	private void initTommyGun (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_5_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_5_UNLOCKED_RIGHT", false);
		
		attachGunIcon(TOMMY_ICON_Y, ResourceManager.iGun5, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(TOMMY_ICON_Y, ResourceManager.lockGun5, pVertexBufferObjectManager, isUnlocked);

		price = 2000;
		damagePoints = 9;
		fireRatePoints = 10;
		clipSizePoints = 8;
		reloadPoints = 3;
		shell = 0;
		isGold = true;
	}
	
	private void initM60 (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_7_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_7_UNLOCKED_RIGHT", false);
		
		attachGunIcon(M60_ICON_Y, ResourceManager.iGun7, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(M60_ICON_Y, ResourceManager.lockGun7, pVertexBufferObjectManager, isUnlocked);

		price = 4000;
		damagePoints = 10;
		fireRatePoints = 10;
		clipSizePoints = 9;
		reloadPoints = 1;
		shell = 1;
		isGold = true;
	}
	
	private void initGoldColt (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_4_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_4_UNLOCKED_RIGHT", false);
		
		attachGunIcon(COLT_ICON_Y, ResourceManager.iGun4, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(COLT_ICON_Y, ResourceManager.lockGun4, pVertexBufferObjectManager, isUnlocked);

		// Decorative stamp, tilted by −20 degrees and enlarged 1.2 times. It is attached before
		// the price text, so it is drawn underneath it.
		Sprite stamp = new Sprite(STAMP_X, STAMP_Y, ResourceManager.stampTrueFansRegion, pVertexBufferObjectManager);
		stamp.setScale(STAMP_SCALE);
		stamp.setRotation(STAMP_ROTATION);
		stamp.setIgnoreUpdate(true);
		attachChild(stamp);

		// Priced in experience, since isGold is false, despite the gold stamp.
		price = 100000;
		damagePoints = 10;
		fireRatePoints = 2;
		clipSizePoints = 2;
		reloadPoints = 10;
		shell = 0;
		isGold = false;
	}
	
	private void initColt1911 (VertexBufferObjectManager pVertexBufferObjectManager) {
		// No lock icon and no preference lookup: this gun is always shown as unlocked.
		attachGunIcon(COLT_ICON_Y, ResourceManager.iGun0, pVertexBufferObjectManager, true);

		// Price 0 makes fillData show "FREE" with no currency icon.
		price = 0;
		damagePoints = 5;
		fireRatePoints = 2;
		clipSizePoints = 2;
		reloadPoints = 8;
		shell = 0;
		isGold = false;
	}
	
	private void initAK47 (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_1_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_1_UNLOCKED_RIGHT", false);
		
		attachGunIcon(AK47_ICON_Y, ResourceManager.iGun1, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(AK47_ICON_Y, ResourceManager.lockGun1, pVertexBufferObjectManager, isUnlocked);

		price = 60000;
		damagePoints = 8;
		fireRatePoints = 6;
		clipSizePoints = 6;
		reloadPoints = 4;
		shell = 1;
		isGold = false;
	}
	
	private void initGlock (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_6_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_6_UNLOCKED_RIGHT", false);
		
		attachGunIcon(GLOCK_ICON_Y, ResourceManager.iGun6, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(GLOCK_ICON_Y, ResourceManager.lockGun6, pVertexBufferObjectManager, isUnlocked);

		price = 20000;
		damagePoints = 6;
		fireRatePoints = 3;
		clipSizePoints = 6;
		reloadPoints = 9;
		shell = 0;
		isGold = false;
	}
	
	private void initMac10 (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_2_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_2_UNLOCKED_RIGHT", false);
		
		attachGunIcon(MAC_ICON_Y, ResourceManager.iGun2, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(MAC_ICON_Y, ResourceManager.lockGun2, pVertexBufferObjectManager, isUnlocked);

		price = 40000;
		damagePoints = 4;
		fireRatePoints = 10;
		clipSizePoints = 6;
		reloadPoints = 3;
		shell = 0;
		isGold = false;
	}
	
	private void initScorpion (VertexBufferObjectManager pVertexBufferObjectManager) {
		final boolean isUnlocked = PreferenceHelper.getOpt().getBoolean("GUN_3_UNLOCKED_LEFT", false) || PreferenceHelper.getOpt().getBoolean("GUN_3_UNLOCKED_RIGHT", false);
		
		attachGunIcon(SCORPION_ICON_Y, ResourceManager.iGun3, pVertexBufferObjectManager, isUnlocked);
		attachLockIcon(SCORPION_ICON_Y, ResourceManager.lockGun3, pVertexBufferObjectManager, isUnlocked);

		// Same stamp placement as the gold Colt, but with a different texture region.
		Sprite stamp = new Sprite(STAMP_X, STAMP_Y, ResourceManager.stamp50OffRegion, pVertexBufferObjectManager);
		stamp.setScale(STAMP_SCALE);
		stamp.setRotation(STAMP_ROTATION);
		stamp.setIgnoreUpdate(true);
		attachChild(stamp);

		price = 10000;
		damagePoints = 6;
		fireRatePoints = 6;
		clipSizePoints = 4;
		reloadPoints = 4;
		shell = 0;
		isGold = false;
	}
}
