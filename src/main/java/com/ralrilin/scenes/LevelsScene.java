/*
 * Runs the level-selection screen. The player slides between level preview slots, unlocks a level
 * by paying experience or gold kept in preferences, or starts the centred level. onPopulate builds
 * the background, slots, buttons and balance texts. move animates one slot out and the next one
 * in, and the inProcess flag blocks other moves until the incoming slot arrives. After each change
 * of currentSlot, setupMoveButtons and setupActionButtons work out which buttons show. Unlocking
 * and playing write the preference keys "LEVEL_n_IS_OPEN", "EXP", "GOLD" and "LEVEL", and playing
 * ends by zooming the slot, fading to black and switching to GameScene.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.LevelSlot;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class LevelsScene extends AppScene {
	private static final float MOVE_DURATION = 0.5f;
	private static final float PLAY_DURATION = 0.3f;
	
	/**
	 * Horizontal resting positions for slots waiting on either side and for the centred slot. The
	 * slide modifiers in move set their own start and end X, so these only matter for slots that
	 * have not been animated yet.
	 */
	private static final int SLOT_LEFT = -794;
	private static final int SLOT_TOP = 100;
	private static final int SLOT_CENTER = 243;
	private static final int SLOT_RIGHT = 2074;
	
	private static final int LEFT_MOVE_X = 120;
	private static final int RIGHT_MOVE_X = 1030;
	private static final int MOVE_Y = 230;
	
	private static final int BUTTON_Y = 580;
	private static final int BUTTON_X = 530;
	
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
	
	private static final float PLAY_SCALE = 1.8f;
	
	/**
	 * Alpha that outgoing slots fade to and incoming slots start from.
	 */
	private static final float END_ALPHA = 0;
	
	/**
	 * Created eagerly when the class initialises and handed out by getInstance, so every caller
	 * shares one scene.
	 */
	private static final LevelsScene INSTANCE = new LevelsScene(ContextHelper.LEVELS_SCENE);
	
	/**
	 * Indexed by display order, not by level number: index 2 holds level 0 and index 7 holds the
	 * coming-soon slot with level -1.
	 */
	private LevelSlot[] slots = new LevelSlot[8];
	/**
	 * Index into slots of the centred slot; the move checks, button refreshes, unlock and play all
	 * read it.
	 */
	private int currentSlot;
	
	private ButtonSprite leftMove;
	private ButtonSprite rightMove;
	private ButtonSprite closeButton;
	private ButtonSprite unlockButton;
	private ButtonSprite playButton;
	
	/**
	 * True while a slide runs. move sets it and the incoming slot's show modifier clears it. Play
	 * and unlock clicks are ignored while it is true.
	 */
	private boolean inProcess;
	
	private Text expTitle;
	private Text gldTitle;
	
	private static final String EARLY_LEVELS_WARNING = "You must complete previous levels";

	public LevelsScene(String tag) {
		super(tag);
	}
	
	public static LevelsScene getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void onLoad() {
		// Loads the level textures and sounds that the sprites built in onPopulate take from
		// ResourceManager.
		ResourceManager.loadLevelsResources();
		super.onLoad();
	}
	
	@Override
	public void onPopulate() {
		final VertexBufferObjectManager vbom = ResourceManager.getEngine().getVertexBufferObjectManager();
		
		final Sprite mainBack = new Sprite(0, 0, ResourceManager.levelsBackRegion, vbom);
		mainLayer.attachChild(mainBack);

		// Must run before the buttons are configured, because setupMoveButtons and
		// setupActionButtons read slots and currentSlot.
		initSlots(vbom);
		
		leftMove = new ButtonSprite(LEFT_MOVE_X, MOVE_Y, 
				ResourceManager.moveButtonRegion.getTextureRegion(0), 
				ResourceManager.moveButtonRegion.getTextureRegion(1), vbom, 
				new ButtonSprite.OnClickListener() {					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						move(false);
					}
				});
		
		rightMove = new ButtonSprite(RIGHT_MOVE_X, MOVE_Y, 
				ResourceManager.moveButtonRegion.getTextureRegion(0), 
				ResourceManager.moveButtonRegion.getTextureRegion(1), vbom, 
				new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						move(true);
					}
				});
		
		// Both arrows use the same texture regions, so flipping is what makes the right arrow face
		// the other way.
		rightMove.setFlippedHorizontal(true);
		
		leftMove.setIgnoreUpdate(true);
		rightMove.setIgnoreUpdate(true);
		
		mainLayer.attachChild(leftMove);
		mainLayer.attachChild(rightMove);
		
		setupMoveButtons();
		
		closeButton = new ButtonSprite(CLOSE_X, CLOSE_Y, 
				ResourceManager.exitButtonRegion.getTextureRegion(0),
				ResourceManager.exitButtonRegion.getTextureRegion(1),
				vbom, new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(ResourceManager.soundIsEnabled())
							ResourceManager.clickSound.play();
						// Closing hides this scene and shows the menu; pressing play never leads
						// here.
						hide(true);
						MenuScene.getInstance().show();
					}
				});
		
		closeButton.setIgnoreUpdate(true);
		mainLayer.attachChild(closeButton);
		
		// Play and unlock share one position; setupActionButtons shows at most one of them.
		playButton = new ButtonSprite(BUTTON_X, BUTTON_Y, 
				ResourceManager.playButtonRegion.getTextureRegion(0),
				ResourceManager.playButtonRegion.getTextureRegion(1),
				vbom,
				new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(!inProcess)
							playLevel();
					}
				});
		
		playButton.setIgnoreUpdate(true);
		mainLayer.attachChild(playButton);
		
		unlockButton = new ButtonSprite(BUTTON_X, BUTTON_Y, 
				ResourceManager.unlockButtonRegion.getTextureRegion(0),
				ResourceManager.unlockButtonRegion.getTextureRegion(1),
				vbom,
				new ButtonSprite.OnClickListener() {
					
					@Override
					public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
						if(!inProcess)
							unlockLevel();
					}
				});
		
		unlockButton.setIgnoreUpdate(true);
		mainLayer.attachChild(unlockButton);
		
		final Sprite expIcon = new Sprite(EXP_ICON_X, EXP_ICON_Y, ResourceManager.expIcon, vbom);
		expIcon.setScaleCenter(0, 0);
		expIcon.setScale(EXP_ICON_SCALE);
		expIcon.setIgnoreUpdate(true);
		mainLayer.attachChild(expIcon);
		
		// Built with a ten-digit string only to reserve glyph capacity; the real balance is
		// written straight after by updateExpTitle.
		expTitle = new Text(EXP_TITLE_X, EXP_TITLE_Y, ResourceManager.priceFont, "0123456789", "0123456789".length(), vbom);
		expTitle.setColor(Color.BLACK);
		mainLayer.attachChild(expTitle);
		
		PreferenceHelper.updateExpTitle(expTitle);
		
		final Sprite gldIcon = new Sprite(GLD_ICON_X, GLD_ICON_Y, ResourceManager.goldIcon, vbom);
		gldIcon.setScaleCenter(0, 0);
		gldIcon.setScale(GLD_ICON_SCALE);
		gldIcon.setIgnoreUpdate(true);
		mainLayer.attachChild(gldIcon);
		
		gldTitle = new Text(GLD_TITLE_X, GLD_TITLE_Y, ResourceManager.priceFont, "0123456789", "0123456789".length(), vbom);
		gldTitle.setColor(Color.BLACK);
		mainLayer.attachChild(gldTitle);
		
		PreferenceHelper.updateGldTitle(gldTitle);
		
		// Runs last because it needs both playButton and unlockButton to exist.
		setupActionButtons();
		
		super.onPopulate();
	}
	
	/**
	 * Creates the eight slots in a fixed display order, all at 0,0. It then picks the saved slot,
	 * spreads them out and makes only the current one visible and updatable, so its modifiers can
	 * run.
	 */
	private void initSlots(VertexBufferObjectManager vbom) {
		slots[0] = new LevelSlot(1, 0, 0, ResourceManager.preLevel1Region, vbom);
		mainLayer.attachChild(slots[0]);
		
		slots[1] = new LevelSlot(2, 0, 0, ResourceManager.preLevel2Region, vbom);
		mainLayer.attachChild(slots[1]);
		
		slots[2] = new LevelSlot(0, 0, 0, ResourceManager.preLevel0Region, vbom);
		mainLayer.attachChild(slots[2]);
		
		slots[3] = new LevelSlot(3, 0, 0, ResourceManager.preLevel3Region, vbom);
		mainLayer.attachChild(slots[3]);
		
		slots[4] = new LevelSlot(4, 0, 0, ResourceManager.preLevel4Region, vbom);
		mainLayer.attachChild(slots[4]);
		
		slots[5] = new LevelSlot(5, 0, 0, ResourceManager.preLevel5Region, vbom);
		mainLayer.attachChild(slots[5]);
		
		slots[6] = new LevelSlot(6, 0, 0, ResourceManager.preLevel6Region, vbom);
		mainLayer.attachChild(slots[6]);
		
		// "Coming soon" placeholder slot
		slots[7] = new LevelSlot(-1, 0, 0, ResourceManager.comingSoonRegion, vbom);
		mainLayer.attachChild(slots[7]);
		
		// For example, a saved LEVEL of 0 gives index 2, and the default level 1 gives index 0.
		currentSlot = getCurrentSlot();
		slotRanking();
		slots[currentSlot].setVisible(true);
		slots[currentSlot].setIgnoreUpdate(false);
		
		inProcess = false;
	}
	
	/**
	 * For currentSlot 2, slots 0 and 1 go to SLOT_RIGHT, slots 3 to 7 go to SLOT_LEFT and slot 2
	 * is centred.
	 */
	private void slotRanking() {
		for(int i = 0; i < slots.length; i++) {
			if(i < currentSlot)
				slots[i].setPosition(SLOT_RIGHT, SLOT_TOP);
			else if(i > currentSlot)
				slots[i].setPosition(SLOT_LEFT, SLOT_TOP);
			else
				slots[currentSlot].setPosition(SLOT_CENTER, SLOT_TOP);
		}
	}
	
	/**
	 * Linear search for the slot whose level matches the saved LEVEL, default 1. A level with no
	 * matching slot falls back to index 0.
	 */
	private int getCurrentSlot() {
		final int level = PreferenceHelper.getOpt().getInt("LEVEL", 1);
		int result = 0;
		
		for(int i = 0; i < slots.length; i++)
			if(slots[i].getLevel() == level) {
				result = i;
				break;
			}
		
		return result;
	}
	
	private void setupMoveButtons() {		
		// The left arrow is disabled and hidden at index 0, and the right arrow at index 7, the
		// last slot.
		leftMove.setEnabled(currentSlot != 0);
		leftMove.setVisible(leftMove.isEnabled());
		rightMove.setEnabled(currentSlot < slots.length - 1);
		rightMove.setVisible(rightMove.isEnabled());
	}
	
	/**
	 * forward true moves to the next slot (index+1), false to the previous one. The call is
	 * ignored while a slide is running or when it would step past either end.
	 */
	public void move(final boolean forward) {
		if(!inProcess) {
			// Rejects stepping past either end; for example, currentSlot 7 with forward true fails
			// the second clause.
			if((forward || currentSlot != 0) && (!forward || currentSlot != slots.length - 1)) {
				inProcess = true;
				
				if(ResourceManager.soundIsEnabled())
					ResourceManager.clickSound.play();
				
				// Four modifiers are built on every accepted move but only two are used: hideLeft
				// or hideRight for the outgoing slot, and showRight or showLeft for the incoming
				// one. Only the show modifiers clear inProcess, so input stays locked for the full
				// MOVE_DURATION of 0.5 s.
				final ParallelEntityModifier showLeft = new ParallelEntityModifier(
						new MoveXModifier(MOVE_DURATION, SLOT_LEFT, SLOT_CENTER),
						new ScaleModifier(MOVE_DURATION, LevelSlot.START_SCALE, LevelSlot.END_SCALE),
						new AlphaModifier(MOVE_DURATION, END_ALPHA, 1)) {
					
					@Override
					protected void onModifierFinished(final IEntity pItem) {
						inProcess = false;
						super.onModifierFinished(pItem);
					}
				};
				
				final ParallelEntityModifier showRight = new ParallelEntityModifier(
						new MoveXModifier(MOVE_DURATION, SLOT_RIGHT, SLOT_CENTER),
						new ScaleModifier(MOVE_DURATION, LevelSlot.START_SCALE, LevelSlot.END_SCALE),
						new AlphaModifier(MOVE_DURATION, END_ALPHA, 1)) {
					
					@Override
					protected void onModifierFinished(final IEntity pItem) {
						inProcess = false;
						super.onModifierFinished(pItem);
					}
				};
				
				final ParallelEntityModifier hideLeft = new ParallelEntityModifier(
						new MoveXModifier(MOVE_DURATION, SLOT_CENTER, SLOT_LEFT),
						new ScaleModifier(MOVE_DURATION, LevelSlot.END_SCALE, LevelSlot.START_SCALE),
						new AlphaModifier(MOVE_DURATION, 1, END_ALPHA)) {
					
					@Override
					protected void onModifierFinished(final IEntity pItem) {
						// Once it has faded out, the outgoing slot is hidden and excluded from
						// updates, leaving only the centred slot active.
						pItem.setVisible(false);
						pItem.setIgnoreUpdate(true);
						super.onModifierFinished(pItem);
					}
				};
				
				final ParallelEntityModifier hideRight = new ParallelEntityModifier(
						new MoveXModifier(MOVE_DURATION, SLOT_CENTER, SLOT_RIGHT),
						new ScaleModifier(MOVE_DURATION, LevelSlot.END_SCALE, LevelSlot.START_SCALE),
						new AlphaModifier(MOVE_DURATION, 1, END_ALPHA)) {
					
					@Override
					protected void onModifierFinished(final IEntity pItem) {
						pItem.setVisible(false);
						pItem.setIgnoreUpdate(true);
						super.onModifierFinished(pItem);
					}
				};
				
				// Registered before currentSlot changes, so the hide modifier lands on the
				// outgoing slot.
				slots[currentSlot].registerEntityModifier(forward ? hideLeft : hideRight);
				
				if(forward)
					currentSlot++;
				else
					currentSlot--;
				// The incoming slot must be visible and updating before its modifier is
				// registered; an entity that ignores updates does not advance its modifiers.
				slots[currentSlot].setVisible(true);
				slots[currentSlot].setIgnoreUpdate(false);
				slots[currentSlot].registerEntityModifier(forward ? showRight : showLeft);
				// Buttons switch straight away, while the slide is still playing.
				setupMoveButtons();
				setupActionButtons();
			}
		}
	}
	
	private void setupActionButtons() {	
		// The coming-soon slot offers neither play nor unlock.
		if(slots[currentSlot].isComingSoon) {
			unlockButton.setVisible(false);
			playButton.setVisible(false);
		}
		else {
			int level = slots[currentSlot].getLevel();
			
			// A missing flag counts as open only for level 1, so level 1 is playable without ever
			// being unlocked.
			if(PreferenceHelper.getOpt().getBoolean("LEVEL_" + level + "_IS_OPEN", level == 1)) {
				unlockButton.setVisible(false);
				playButton.setVisible(true);
			}
			else {
				unlockButton.setVisible(true);
				playButton.setVisible(false);
			}	
		}
	}
	
	/**
	 * First compares the price with the balance of the slot's currency, then requires every
	 * earlier slot to be complete. For example, with price 500 in experience and EXP 300, the lock
	 * sound plays with the low-experience toast; with EXP 800 and earlier levels done, the level
	 * opens and EXP becomes 300.
	 */
	private void unlockLevel() {
		final long price = slots[currentSlot].getPrice();
		final boolean isGold = slots[currentSlot].isGold;
		final int level = slots[currentSlot].getLevel();
		final long exp = PreferenceHelper.getOpt().getLong("EXP", 0);
		final long gld = PreferenceHelper.getOpt().getLong("GOLD", 0);

		if(price > (isGold ? gld : exp)) {
			if(ResourceManager.soundIsEnabled())
				ResourceManager.lockSound.play();
			
			ContextHelper.getInstance().showToast(isGold ? ContextHelper.LOW_GLD_WARNING : 
				ContextHelper.LOW_EXP_WARNING);
		}
		else if(!earlyLevelsComplete()) {
			if(ResourceManager.soundIsEnabled())
				ResourceManager.lockSound.play();
			
			ContextHelper.getInstance().showToast(EARLY_LEVELS_WARNING);
		}
		else {
			if(ResourceManager.soundIsEnabled())
				ResourceManager.cashSound.play();
			
			// Each value is written and committed through its own edit.
			PreferenceHelper.getOpt().edit().putBoolean("LEVEL_" + level + "_IS_OPEN", true).commit();
			
			if(isGold) {
				PreferenceHelper.getOpt().edit().putLong("GOLD", gld - price).commit();
				PreferenceHelper.updateGldTitle(gldTitle);
			}
			else {
				PreferenceHelper.getOpt().edit().putLong("EXP", exp - price).commit();
				PreferenceHelper.updateExpTitle(expTitle);
			}
			
			setupActionButtons();		
			slots[currentSlot].hideTitle();
		}
	}
	
	/**
	 * Walks the slots to the left of currentSlot in display order, not by level number. At
	 * currentSlot 3 it checks slots 2, 1 and 0, which are levels 0, 2 and 1. At index 0 the loop
	 * is empty and the result is true.
	 */
	private boolean earlyLevelsComplete() {
		for(int i = currentSlot - 1; i >= 0; i--) {
			int slotLevel = slots[i].getLevel();
			
			if(!PreferenceHelper.getOpt().getBoolean("LEVEL_" + slotLevel + "_COMPLETE", false))
				return false;
		}
		
		return true;
	}
	
	private void playLevel() {
		if(ResourceManager.soundIsEnabled())
			ResourceManager.equipSound.play();
		
		// Stores the chosen level under LEVEL, which getCurrentSlot reads to centre this slot next
		// time the scene is populated.
		PreferenceHelper.getOpt().edit().putInt("LEVEL", slots[currentSlot].getLevel()).commit();
		// Stops further presses from starting the zoom chain again.
		playButton.setEnabled(false);

		// A Z-index of 1 plus sorting draws this slot above its siblings while it grows to
		// PLAY_SCALE 1.8.
		slots[currentSlot].setZIndex(1);
		mainLayer.sortChildren();
		
		// Runs a chain of steps: a 0.3 s zoom, then a full-screen black rectangle fading in over
		// 0.2 s, then this scene hides and GameScene shows.
		slots[currentSlot].registerEntityModifier(new ScaleModifier(PLAY_DURATION, LevelSlot.END_SCALE, PLAY_SCALE) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				final Rectangle black = new Rectangle(0, 0, ResourceManager.getInstance().cameraWidth, 
						ResourceManager.getInstance().cameraHeight, ResourceManager.getEngine().getVertexBufferObjectManager());
				black.setColor(Color.BLACK);
				black.setAlpha(0);
				mainLayer.attachChild(black);
				
				black.registerEntityModifier(new AlphaModifier(0.2f, 0, 1) {
					@Override
					protected void onModifierFinished(IEntity pItem) {
						hide(true);
						GameScene.getInstance().show();
						super.onModifierFinished(pItem);
					}
				});
				
				super.onModifierFinished(pItem);
			}
		});
	}
	
	@Override
	public void onShow() {
		// Touch areas are registered each time the scene is shown, so the buttons respond to
		// clicks.
		registerTouchArea(closeButton);
		registerTouchArea(leftMove);
		registerTouchArea(rightMove);
		registerTouchArea(unlockButton);
		registerTouchArea(playButton);
		// The gesture detector receives whole-scene touches while shown; onHide removes it.
		setOnSceneTouchListener(ContextHelper.getGestureDetector());
		super.onShow();
	}
	
	@Override
	public void onHide() {
		setOnSceneTouchListener(null);
		super.onHide();
	}
	
	@Override
	public void onUnload() {
		// Frees the level resources that onLoad loaded.
		ResourceManager.unloadLevelsResources();
		super.onUnload();
	}
}
