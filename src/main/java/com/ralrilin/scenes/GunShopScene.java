/*
 * Runs the gun shop screen, where the player pages through nine gun slots one at a time and buys
 * or equips each gun for the left and right hands. onPopulate builds the background, slots, arrow,
 * close, currency and action buttons, and move() animates one slot out and the next one in.
 * Ownership, equipped guns, shells and the EXP and GOLD balances all live in PreferenceHelper's
 * preferences, which setupActionButtons reads back whenever the current slot or an unlock changes.
 * The inProcess flag, set at the start of a move and cleared when the incoming slot finishes
 * animating, keeps the buttons from acting mid-animation.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.GunSlot;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.ButtonSprite.OnClickListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class GunShopScene extends AppScene
{

	private static final int BUTTON_Y = 600;

	private static final int GUN_START_X = -500;
	private static final int GUN_CENTER_X = 388;
	private static final int GUN_END_X = 1780;
	private static final int GUN_BACK_Y = 0;

	private static final int LEFT_BUTTON_X = 368;
	private static final int RIGHT_BUTTON_X = 674;

	private static final int LEFT_MOVE_X = 120;
	private static final int RIGHT_MOVE_X = 1030;
	private static final int MOVE_Y = 230;

	private static final int CLOSE_X = 1148;
	private static final int CLOSE_Y = 10;

	private static final int EXP_ICON_X = 0;
	private static final int EXP_ICON_Y = 5;
	private static final int GLD_ICON_X = 24;
	private static final int GLD_ICON_Y = 67;

	private static final float EXP_ICON_SCALE = 0.7f;
	private static final float GLD_ICON_SCALE = 0.8f;

	private static final int EXP_TITLE_X = 132;
	private static final int EXP_TITLE_Y = 1;
	private static final int GLD_TITLE_X = 132;
	private static final int GLD_TITLE_Y = 58;

	private static final float MOVE_DURATION = 0.5f;
	private static final float END_ALPHA = 0f;
	/**
	 * Single shared scene, built when the class loads and returned by getInstance.
	 */
	private static final GunShopScene INSTANCE = new GunShopScene(
			ContextHelper.GUNSHOP_SCENE);

	public static GunShopScene getInstance()
	{
		return INSTANCE;
	}

	public GunShopScene(String name)
	{
		super(name);
	}

	@Override
	public void onLoad()
	{
		// The gun shop textures and sounds are loaded before the base class's load step, and
		// onUnload releases them before its own base step.
		ResourceManager.loadGunShopResources();
		super.onLoad();
	}

	@Override
	public void onUnload()
	{
		ResourceManager.unloadGunShopResources();
		super.onUnload();
	}

	/**
	 * Indexed by display position, not gun id: index 0 holds gun 0, index 1 gun 3, index 2 gun 6,
	 * index 3 gun 2, and so on to index 8 holding gun 7.
	 */
	private GunSlot[] slots = new GunSlot[9];
	private ButtonSprite leftMove, rightMove;
	private ButtonSprite leftEquip, rightEquip, leftUnlock, rightUnlock;
	private ButtonSprite closeButton;
	private Text expTitle, gldTitle;
	private int currentSlot;
	/**
	 * True while a slide animation runs; move and the equip and unlock buttons return early while
	 * it is set.
	 */
	private boolean inProcess;

	/**
	 * Only slot 0 starts at the centre with updates on; the other eight are placed off-screen to
	 * the left at GUN_START_X until move brings them in.
	 */
	private void initSlots(VertexBufferObjectManager vbo)
	{
		// Slots are stored in shop display order, which differs from gun ids
		GunSlot slot = new GunSlot(0, GUN_CENTER_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[0] = slot;
		slot.setVisible(true);
		slot.setIgnoreUpdate(false);

		slot = new GunSlot(2, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[3] = slot;
		slot = new GunSlot(3, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[1] = slot;
		slot = new GunSlot(6, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[2] = slot;
		slot = new GunSlot(1, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[4] = slot;
		slot = new GunSlot(8, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[5] = slot;
		slot = new GunSlot(4, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[6] = slot;
		slot = new GunSlot(5, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[7] = slot;
		slot = new GunSlot(7, GUN_START_X, GUN_BACK_Y,
				ResourceManager.gunBackRegion, vbo);
		mainLayer.attachChild(slot);
		slots[8] = slot;

		currentSlot = 0;
		inProcess = false;
	}

	/**
	 * Hides and disables the left arrow on the first slot and the right arrow on the last, so a
	 * visible arrow always has a slot to move to.
	 */
	private void setupMoveButtons()
	{
		leftMove.setEnabled(currentSlot != 0);
		leftMove.setVisible(leftMove.isEnabled());
		rightMove.setEnabled(currentSlot < slots.length - 1);
		rightMove.setVisible(rightMove.isEnabled());
	}

	/**
	 * Forward slides the current slot out to the left while the next one enters from the right;
	 * backward does the mirror image.
	 */
	public void move(boolean forward)
	{
		if (inProcess)
			return;
		// Moving past either end of the array is refused here, in addition to the arrows being
		// hidden there.
		if (currentSlot == 0 && !forward)
			return;
		if (currentSlot == slots.length - 1 && forward)
			return;

		inProcess = true;
		ParallelEntityModifier armL, armR, disarmL, disarmR;

		if (ResourceManager.soundIsEnabled())
			ResourceManager.clickSound.play();

		// Each animation moves, scales and fades at once over MOVE_DURATION; the arm variants end
		// at the centre at full opacity, the disarm variants end off-screen and transparent.
		armL = new ParallelEntityModifier(new MoveXModifier(MOVE_DURATION,
				GUN_START_X, GUN_CENTER_X), new ScaleModifier(MOVE_DURATION,
				GunSlot.START_SCALE, GunSlot.END_SCALE), new AlphaModifier(MOVE_DURATION, END_ALPHA, 1f)) {

			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				// Only an arriving slot clears inProcess, so the lock lasts until the new slot is
				// fully in place.
				inProcess = false;
				super.onModifierFinished(pItem);
			}
		};

		armR = new ParallelEntityModifier(new MoveXModifier(MOVE_DURATION,
				GUN_END_X, GUN_CENTER_X), new ScaleModifier(MOVE_DURATION,
				GunSlot.START_SCALE, GunSlot.END_SCALE), new AlphaModifier(MOVE_DURATION, END_ALPHA, 1f)) {

			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				inProcess = false;
				super.onModifierFinished(pItem);
			}
		};

		disarmL = new ParallelEntityModifier(new MoveXModifier(MOVE_DURATION,
				GUN_CENTER_X, GUN_START_X), new ScaleModifier(MOVE_DURATION,
				GunSlot.END_SCALE, GunSlot.START_SCALE), new AlphaModifier(MOVE_DURATION, 1f, END_ALPHA)) {

			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				// A departed slot is hidden and stops updating so it costs nothing while
				// off-screen.
				pItem.setVisible(false);
				pItem.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}
		};

		disarmR = new ParallelEntityModifier(new MoveXModifier(MOVE_DURATION,
				GUN_CENTER_X, GUN_END_X), new ScaleModifier(MOVE_DURATION,
				GunSlot.END_SCALE, GunSlot.START_SCALE), new AlphaModifier(MOVE_DURATION, 1f, END_ALPHA)) {

			@Override
			protected void onModifierFinished(IEntity pItem)
			{
				pItem.setVisible(false);
				pItem.setIgnoreUpdate(true);
				super.onModifierFinished(pItem);
			}
		};

		// The outgoing slot is animated before currentSlot changes; afterwards every index and
		// button refresh refers to the incoming slot.
		slots[currentSlot].registerEntityModifier(forward ? disarmL : disarmR);
		if (forward)
			currentSlot++;
		else
			currentSlot--;
		// Updates must be re-enabled before registering the modifier, or the ignored entity would
		// not run the animation.
		slots[currentSlot].setVisible(true);
		slots[currentSlot].setIgnoreUpdate(false);
		slots[currentSlot].registerEntityModifier(forward ? armR : armL);

		// Example: moving forward from index 7 to 8 hides the right arrow, and the action buttons
		// switch to gun 7's lock and equip state.
		setupMoveButtons();
		setupActionButtons();
	}

	@Override
	public void onPopulate()
	{
		VertexBufferObjectManager vbo = ResourceManager.getEngine()
				.getVertexBufferObjectManager();

		Sprite gunShopBack = new Sprite(0, 0,
				ResourceManager.gunShopBackRegion, vbo);
		mainLayer.attachChild(gunShopBack);

		// Slots are attached right after the background so the arrows and buttons added later are
		// drawn above them.
		initSlots(vbo);

		leftMove = new ButtonSprite(LEFT_MOVE_X, MOVE_Y,
				ResourceManager.moveButtonRegion.getTextureRegion(0),
				ResourceManager.moveButtonRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						move(false);
					}
				});

		rightMove = new ButtonSprite(RIGHT_MOVE_X, MOVE_Y,
				ResourceManager.moveButtonRegion.getTextureRegion(0),
				ResourceManager.moveButtonRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						move(true);
					}
				});
		// One texture serves both arrows; the right one is the left arrow mirrored.
		rightMove.setFlippedHorizontal(true);

		// Static buttons skip per-frame updates since nothing animates them.
		leftMove.setIgnoreUpdate(true);
		rightMove.setIgnoreUpdate(true);

		mainLayer.attachChild(leftMove);
		mainLayer.attachChild(rightMove);
		setupMoveButtons();

		closeButton = new ButtonSprite(CLOSE_X, CLOSE_Y,
				ResourceManager.exitButtonRegion.getTextureRegion(0),
				ResourceManager.exitButtonRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						if (ResourceManager.soundIsEnabled())
							ResourceManager.clickSound.play();
						// The shop hides itself before the menu scene is shown.
						hide(true);
						MenuScene.getInstance().show();
					}
				});
		closeButton.setIgnoreUpdate(true);
		mainLayer.attachChild(closeButton);

		Sprite expIcon = new Sprite(EXP_ICON_X, EXP_ICON_Y,
				ResourceManager.expIcon, vbo);
		// Scaling from the top-left corner keeps the icon anchored at its given position as it
		// shrinks.
		expIcon.setScaleCenter(0, 0);
		expIcon.setScale(EXP_ICON_SCALE);
		expIcon.setIgnoreUpdate(true);
		mainLayer.attachChild(expIcon);

		// The digit string sizes the text to ten characters, so balances longer than that exceed
		// its capacity.
		expTitle = new Text(EXP_TITLE_X, EXP_TITLE_Y,
				ResourceManager.priceFont, "0123456789", "0123456789".length(),
				vbo);
		mainLayer.attachChild(expTitle);
		PreferenceHelper.updateExpTitle(expTitle);

		Sprite gldIcon = new Sprite(GLD_ICON_X, GLD_ICON_Y,
				ResourceManager.goldIcon, vbo);
		gldIcon.setScaleCenter(0, 0);
		gldIcon.setScale(GLD_ICON_SCALE);
		gldIcon.setIgnoreUpdate(true);
		mainLayer.attachChild(gldIcon);

		gldTitle = new Text(GLD_TITLE_X, GLD_TITLE_Y,
				ResourceManager.priceFont, "0123456789", "0123456789".length(),
				vbo);
		mainLayer.attachChild(gldTitle);
		PreferenceHelper.updateGldTitle(gldTitle);

		// The disabled state reuses the pressed image, so an already equipped gun shows as
		// pressed.
		leftEquip = new ButtonSprite(LEFT_BUTTON_X, BUTTON_Y,
				ResourceManager.leftEquipRegion.getTextureRegion(0),
				ResourceManager.leftEquipRegion.getTextureRegion(1),
				ResourceManager.leftEquipRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						if (inProcess)
							return;
						equipGun(true);
					}
				});

		rightEquip = new ButtonSprite(RIGHT_BUTTON_X, BUTTON_Y,
				ResourceManager.rightEquipRegion.getTextureRegion(0),
				ResourceManager.rightEquipRegion.getTextureRegion(1),
				ResourceManager.rightEquipRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						if (inProcess)
							return;
						equipGun(false);
					}
				});

		// Unlock buttons share positions with the equip buttons; setupActionButtons shows only one
		// of each pair.
		leftUnlock = new ButtonSprite(LEFT_BUTTON_X, BUTTON_Y,
				ResourceManager.leftUnlockRegion.getTextureRegion(0),
				ResourceManager.leftUnlockRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						if (inProcess)
							return;
						unlockGun(true);
					}
				});

		rightUnlock = new ButtonSprite(RIGHT_BUTTON_X, BUTTON_Y,
				ResourceManager.rightUnlockRegion.getTextureRegion(0),
				ResourceManager.rightUnlockRegion.getTextureRegion(1), vbo,
				new OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY)
					{
						if (inProcess)
							return;
						unlockGun(false);
					}
				});

		leftEquip.setIgnoreUpdate(true);
		rightEquip.setIgnoreUpdate(true);
		leftUnlock.setIgnoreUpdate(true);
		rightUnlock.setIgnoreUpdate(true);

		mainLayer.attachChild(leftEquip);
		mainLayer.attachChild(rightEquip);
		mainLayer.attachChild(leftUnlock);
		mainLayer.attachChild(rightUnlock);

		// Called once the four action buttons exist, since it touches all of them.
		setupActionButtons();

		super.onPopulate();
	}

	/**
	 * Stores the current slot's gun and shell for one hand and disables that hand's equip button;
	 * the other hand's button is left as it is.
	 */
	private void equipGun(boolean isLeft)
	{
		if (ResourceManager.soundIsEnabled())
			ResourceManager.equipSound.play();
		if (isLeft)
		{
			leftEquip.setEnabled(false);
			PreferenceHelper.getOpt().edit()
					.putInt("LEFT_GUN", slots[currentSlot].getGun()).commit();
			PreferenceHelper
					.getOpt()
					.edit()
					.putInt("LEFT_SHELL", slots[currentSlot].getShell())
					.commit();
		} else
		{
			rightEquip.setEnabled(false);
			PreferenceHelper.getOpt().edit()
					.putInt("RIGHT_GUN", slots[currentSlot].getGun()).commit();
			PreferenceHelper
					.getOpt()
					.edit()
					.putInt("RIGHT_SHELL", slots[currentSlot].getShell())
					.commit();
		}
	}

	private void unlockGun(boolean isLeft)
	{
		// The slot decides whether its price is paid in gold or experience.
		long price = slots[currentSlot].getPrice();
		boolean isGold = slots[currentSlot].isGold;
		long exp = PreferenceHelper.getOpt().getLong("EXP", 0);
		long gld = PreferenceHelper.getOpt().getLong("GOLD", 0);

		// A price equal to the balance is accepted: with 300 EXP a 300 EXP gun unlocks and leaves
		// 0, while 250 EXP only plays the lock sound and shows the low-EXP toast.
		if (price > (isGold ? gld : exp))
		{
			if (ResourceManager.soundIsEnabled())
				ResourceManager.lockSound.play();
			ContextHelper.getInstance().showToast(
					isGold ? ContextHelper.LOW_GLD_WARNING : ContextHelper.LOW_EXP_WARNING);
		} else
		{
			if (ResourceManager.soundIsEnabled())
				ResourceManager.cashSound.play();
			// Each hand has its own ownership flag, so one gun must be bought separately for the
			// left and the right hand.
			PreferenceHelper
					.getOpt()
					.edit()
					.putBoolean(
							"GUN_" + slots[currentSlot].getGun()
									+ "_UNLOCKED_" + (isLeft ? "LEFT" : "RIGHT"),
							true).commit();
			// Only the spent currency is deducted and its title refreshed.
			if (isGold)
			{
				PreferenceHelper.getOpt().edit().putLong("GOLD", gld - price)
						.commit();
				PreferenceHelper.updateGldTitle(gldTitle);
			} else
			{
				PreferenceHelper.getOpt().edit().putLong("EXP", exp - price)
						.commit();
				PreferenceHelper.updateExpTitle(expTitle);
			}
			// Re-reading the new flag turns this hand's unlock button into an enabled equip
			// button.
			setupActionButtons();
			slots[currentSlot].unlockSlot();
			if (slots[currentSlot].getGun()==1) ContextHelper.getInstance().unlockAchievement("YOUR_ACHIEVEMENT_ID");
		}
	}

	/**
	 * Rebuilds both hands' button pairs from preferences for the current slot's gun.
	 */
	private void setupActionButtons()
	{
		int gun = slots[currentSlot].getGun();
		// The default makes gun 0 count as owned on both hands without any stored flag.
		if (PreferenceHelper.getOpt().getBoolean(
				"GUN_" + gun + "_UNLOCKED_LEFT", gun == 0))
		{
			leftUnlock.setVisible(false);
			leftUnlock.setEnabled(false);
			leftEquip.setVisible(true);
			// LEFT_GUN defaults to 0, so on a fresh profile gun 0 is treated as already equipped
			// and its equip button is disabled.
			if (PreferenceHelper.getOpt().getInt("LEFT_GUN", 0) == gun)
			{
				leftEquip.setEnabled(false);
			} else
			{
				leftEquip.setEnabled(true);
			}
		} else
		{
			leftEquip.setVisible(false);
			leftEquip.setEnabled(false);
			leftUnlock.setVisible(true);
			leftUnlock.setEnabled(true);
		}

		// Same logic as the left hand, using the RIGHT keys.
		if (PreferenceHelper.getOpt().getBoolean(
				"GUN_" + slots[currentSlot].getGun() + "_UNLOCKED_RIGHT",
				gun == 0))
		{
			rightUnlock.setVisible(false);
			rightUnlock.setEnabled(false);
			rightEquip.setVisible(true);

			if (PreferenceHelper.getOpt().getInt("RIGHT_GUN", 0) == gun)
			{
				rightEquip.setEnabled(false);
			} else
			{
				rightEquip.setEnabled(true);
			}
		} else
		{
			rightEquip.setVisible(false);
			rightEquip.setEnabled(false);
			rightUnlock.setVisible(true);
			rightUnlock.setEnabled(true);
		}
	}

	@Override
	public void onShow()
	{
		// Every button is registered as a touch area each time the scene is shown, and the shared
		// gesture detector receives the remaining scene touches.
		registerTouchArea(leftMove);
		registerTouchArea(rightMove);
		registerTouchArea(leftEquip);
		registerTouchArea(rightEquip);
		registerTouchArea(leftUnlock);
		registerTouchArea(rightUnlock);
		registerTouchArea(closeButton);
		setOnSceneTouchListener(ContextHelper.getGestureDetector());
		super.onShow();
	}

	@Override
	public void onHide()
	{
		// Clearing the scene touch listener stops the gesture detector from reaching this scene
		// while it is hidden.
		setOnSceneTouchListener(null);
		super.onHide();
	}
}
