/*
 * Builds and runs the end-of-level overlay that shows a victory or defeat result over the game
 * scene. It first records the result: experience total, level completion, achievements and score.
 * It then plays a chain of animations in which each step starts from the previous step's
 * onModifierFinished callback. The chain runs from a dimmed background to the plate sliding up,
 * the medal dropping, the wings opening and the buttons fading in. showWin or showLose sets
 * isLose, which the two button listeners read to pick the matching hideWin or hideLose chain. That
 * chain reverses the animation and then moves to the menu, the level list or a game reset.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.scenes.GameScene;
import com.ralrilin.scenes.LevelsScene;
import com.ralrilin.scenes.MenuScene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.color.Color;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class EndDialog extends Entity {
	private static final int EARNED_TITLE_Y = 245;
	private static final int EARNED_TITLE_X = 49;
	private static final int KILLED_TITLE_Y = 155;
	private static final int KILLED_TITLE_X = 95;
	private static final int DEF_SKULL_Y = 13;
	private static final int DEF_SKULL_X = 32;
	private static final int DEF_BLOOD_Y_2 = 90;
	private static final float DEF_BLOOD_TIME = 1.3f;
	private static final int DEF_BLOOD_Y = 20;
	private static final int DEF_BLOOD_X = 37;
	private static final int DEF_MEDAL_Y = 136;
	private static final int DEF_MEDAL_X = 571;
	private static final int LEVELS_BUTTON_X = 685;
	private static final int BUTTON_Y = 570;
	private static final int HOME_BUTTON_X = 330;
	/**
	 * Background alpha runs between BACK_ALPHA_FROM and BACK_ALPHA_TO, fading in from 0.1 to 0.7
	 * on show and back from 0.7 to 0.1 on hide.
	 */
	private static final float BACK_ALPHA_TO = 0.7f;
	private static final float BACK_ALPHA_FROM = 0.1f;
	private static final float BACK_TIME = 0.5f;
	private static final float PLATE_TIME = 0.8f;
	/**
	 * The plate rests at this y while shown. Its hidden position is cHeight, just below the
	 * screen.
	 */
	private static final int PLATE_Y = 162;
	private static final float MEDAL_TIME = 0.6f;
	private static final int MEDAL_X = 574;
	private static final int WINGS_Y = -72;
	/**
	 * The wing x positions are relative to the plate, since both wing pairs are children of it.
	 * They sit left of and right of the plate's origin.
	 */
	private static final int RIGHT_WING_X = 153;
	private static final int LEFT_WING_X = -183;
	private static final float BUTTON_ALPHA_TIME = 0.3f;
	private static final float HIDE_MEDAL_TIME = 0.3f;
	private static final float HIDE_PLATE_TIME = 0.4f;
	private static final float WINGS_TIME = 0.5f;
	private static final float HIDE_DEF_BLOOD_TIME = 0.4f;
	private boolean showAds = true;
	private boolean enableRetry = false;
	/**
	 * Set by showWin and showLose so the shared button listeners know which hide chain to run.
	 */
	private boolean isLose;
	/**
	 * Camera height kept for the hide chains, which slide the plate back to this y so it sits
	 * fully off-screen.
	 */
	private int cHeight;
	private Rectangle background;
	private Sprite medal;
	private Sprite plate;
	private Text earnedTitle;
	private Text killedTitle;
	private Sprite leftWing;
	private Sprite rightWing;
	private Sprite defMedalBack;
	private Sprite defMedalBlood;
	private Sprite defMedalSkull;
	private Sprite defLeftWing;
	private Sprite defRightWing;
	private ButtonSprite menuButton;
	private ButtonSprite levelsButton;

	public EndDialog(VertexBufferObjectManager pVertexBufferObjectManager) {
		ResourceManager res = ResourceManager.getInstance();
		int cWidth = res.cameraWidth;
		cHeight = res.cameraHeight;
		// The full-screen black rectangle dims the game. Its alpha is driven only by
		// AlphaModifiers in the show and hide methods.
		background = new Rectangle(0, 0, cWidth, cHeight,
				pVertexBufferObjectManager);
		background.setColor(Color.BLACK);
		this.attachChild(background);

		medal = new Sprite(0, 0, ResourceManager.vicMedalRegion,
				pVertexBufferObjectManager);
		// Starts one medal-height above the top edge so the drop animation enters from off-screen.
		medal.setPosition(MEDAL_X, -medal.getHeight());

		plate = new Sprite(0, 0, ResourceManager.vicPlateRegion,
				pVertexBufferObjectManager);
		// Centred horizontally and parked at the bottom edge. For example, a 1024-wide camera and
		// a 400-wide plate give x = 512 - 200 = 312.
		plate.setPosition(cWidth / 2 - plate.getWidth() / 2, cHeight);

		// The placeholder string's length is passed as the Text's character capacity. Later
		// setText calls must stay within those characters.
		earnedTitle = new Text(EARNED_TITLE_X, EARNED_TITLE_Y,
				ResourceManager.endDlgFont, "EXP EARNED:\n0123456789", "EXP EARNED:\n0123456789".length(),
				pVertexBufferObjectManager);
		killedTitle = new Text(KILLED_TITLE_X, KILLED_TITLE_Y,
				ResourceManager.endDlgFont, "KILLED:\n0123456789",  "KILLED:\n0123456789".length(),
				pVertexBufferObjectManager);

		earnedTitle.setHorizontalAlign(HorizontalAlign.CENTER);
		killedTitle.setHorizontalAlign(HorizontalAlign.CENTER);

		// The titles are children of the plate, so their coordinates are plate-local and they move
		// with it.
		plate.attachChild(earnedTitle);
		plate.attachChild(killedTitle);

		leftWing = new Sprite(LEFT_WING_X, WINGS_Y,
				ResourceManager.vicLeftWingRegion, pVertexBufferObjectManager);
		plate.attachChild(leftWing);
		int wingWidth = (int) leftWing.getWidth();
		int wingHeight = (int) leftWing.getHeight();
		// The pivot is at the wing's inner edge, which is its right edge at mid-height. The -90
		// rotation folds the wing upright so the show animation can swing it open to 0.
		leftWing.setRotationCenter(wingWidth, wingHeight / 2);
		leftWing.setRotation(-90);

		rightWing = new Sprite(RIGHT_WING_X, WINGS_Y,
				ResourceManager.vicRightWingRegion, pVertexBufferObjectManager);
		plate.attachChild(rightWing);
		// The right wing pivots at its left edge. It reuses the left wing's height for the pivot,
		// so both wing textures are treated as equally tall.
		rightWing.setRotationCenter(0, wingHeight / 2);
		rightWing.setRotation(90);

		this.attachChild(plate);
		this.attachChild(medal);

		defMedalBack = new Sprite(0, 0, ResourceManager.defMedalBackRegion,
				pVertexBufferObjectManager);
		// The defeat medal also starts just above the screen. The blood and skull are attached to
		// it and travel with it.
		defMedalBack.setPosition(DEF_MEDAL_X, -defMedalBack.getHeight());

		defMedalBlood = new Sprite(DEF_BLOOD_X, DEF_BLOOD_Y,
				ResourceManager.defMedalBloodRegion,
				pVertexBufferObjectManager);
		defMedalBack.attachChild(defMedalBlood);
		defMedalSkull = new Sprite(DEF_SKULL_X, DEF_SKULL_Y,
				ResourceManager.defMedalSkullRegion,
				pVertexBufferObjectManager);
		defMedalBack.attachChild(defMedalSkull);
		this.attachChild(defMedalBack);

		defLeftWing = new Sprite(LEFT_WING_X, WINGS_Y,
				ResourceManager.defLeftWingRegion, pVertexBufferObjectManager);
		// The defeat wings reuse the victory wings' pivots and folded angles. The lose chain opens
		// them only to ±25 degrees.
		defLeftWing.setRotationCenter(wingWidth, wingHeight / 2);
		defLeftWing.setRotation(-90);

		defRightWing = new Sprite(RIGHT_WING_X, WINGS_Y,
				ResourceManager.defRightWingRegion, pVertexBufferObjectManager);
		defRightWing.setRotationCenter(0, wingHeight / 2);
		defRightWing.setRotation(90);

		plate.attachChild(defLeftWing);
		plate.attachChild(defRightWing);

		menuButton = new ButtonSprite(HOME_BUTTON_X, BUTTON_Y,
				ResourceManager.menuButtonRegion.getTextureRegion(0),
				ResourceManager.menuButtonRegion.getTextureRegion(1),
				pVertexBufferObjectManager,
				new ButtonSprite.OnClickListener() {
					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						if (ResourceManager.soundIsEnabled())
							ResourceManager.clickSound.play();

						// The menu button asks the hide chain to end at the main menu (toMenu =
						// true).
						if (isLose) {
							hideLose(true);
						} else {
							hideWin(true);
						}
					}
				});

		this.attachChild(menuButton);

		levelsButton = new ButtonSprite(LEVELS_BUTTON_X, BUTTON_Y,
				ResourceManager.levelsButtonRegion.getTextureRegion(0),
				ResourceManager.levelsButtonRegion.getTextureRegion(1),
				pVertexBufferObjectManager,
				new ButtonSprite.OnClickListener() {

					@Override
					public void onClick(ButtonSprite pButtonSprite,
							float pTouchAreaLocalX, float pTouchAreaLocalY) {

						if (ResourceManager.soundIsEnabled())
							ResourceManager.clickSound.play();

						// The levels button passes toMenu = false. The hide chain then either
						// resets the game or opens the level list, depending on enableRetry.
						if (isLose) {
							hideLose(false);
						} else {
							hideWin(false);
						}
					}
				});

		this.attachChild(levelsButton);

		// The dialog stays hidden and skipped by updates until showWin or showLose enables it.
		this.setVisible(false);
		this.setIgnoreUpdate(true);
	}

	/**
	 * Hides the buttons instantly, with no fade, so they are gone before the show animation
	 * begins.
	 */
	private void hideButtons() {
		menuButton.setVisible(false);
		menuButton.setIgnoreUpdate(true);

		levelsButton.setVisible(false);
		levelsButton.setIgnoreUpdate(true);
	}

	/**
	 * Only fades alpha from 1 to 0. Visibility is left on, and input is removed separately by
	 * unregisterButtons.
	 */
	private void slowHideButtons() {
		menuButton.registerEntityModifier(new AlphaModifier(BUTTON_ALPHA_TIME,
				1, 0));
		levelsButton.registerEntityModifier(new AlphaModifier(
				BUTTON_ALPHA_TIME, 1, 0));
	}

	private void showButtons() {
		menuButton.setIgnoreUpdate(false);
		levelsButton.setIgnoreUpdate(false);
		// The fade starts at 0.2 rather than 0. Both touch areas are registered only when the menu
		// button's fade ends, so neither button responds while still fading in. The interstitial
		// ad is shown at that same moment.
		menuButton.registerEntityModifier(new AlphaModifier(BUTTON_ALPHA_TIME,
				0.2f, 1) {
			@Override
			protected void onModifierFinished(IEntity pItem) {
				
				GameScene.getInstance().registerTouchArea(menuButton);
				GameScene.getInstance().registerTouchArea(levelsButton);
				if (showAds)
					ContextHelper.showInterstitialAd();
				super.onModifierFinished(pItem);
			}
		});
		levelsButton.registerEntityModifier(new AlphaModifier(BUTTON_ALPHA_TIME,
				0.2f, 1));
		menuButton.setVisible(true);
		levelsButton.setVisible(true);
	}

	private void hideDefParts() {
		defMedalBack.setVisible(false);
		defMedalBack.setIgnoreUpdate(true);
		defLeftWing.setVisible(false);
		defLeftWing.setIgnoreUpdate(true);
		defRightWing.setVisible(false);
		defRightWing.setIgnoreUpdate(true);
	}

	private void showDefParts() {
		defMedalBack.setVisible(true);
		defMedalBack.setIgnoreUpdate(false);
		defLeftWing.setVisible(true);
		defLeftWing.setIgnoreUpdate(false);
		defRightWing.setVisible(true);
		defRightWing.setIgnoreUpdate(false);
	}

	private void hideVicParts() {
		medal.setVisible(false);
		medal.setIgnoreUpdate(true);
		leftWing.setVisible(false);
		leftWing.setIgnoreUpdate(true);
		rightWing.setVisible(false);
		rightWing.setIgnoreUpdate(true);
	}

	private void showVicParts() {
		medal.setVisible(true);
		medal.setIgnoreUpdate(false);
		leftWing.setVisible(true);
		leftWing.setIgnoreUpdate(false);
		rightWing.setVisible(true);
		rightWing.setIgnoreUpdate(false);
	}

	/**
	 * Queues the touch-area removal onto the engine's update thread instead of running it right
	 * away inside the click handler that calls this.
	 */
	private void unregisterButtons() {
		ResourceManager.getEngine().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {

				GameScene.getInstance().unregisterTouchArea(menuButton);
				GameScene.getInstance().unregisterTouchArea(levelsButton);
			}
		});
	}

	/**
	 * The victory exit runs in reverse order. The wings fold first (0 to ∓90), then the medal
	 * rises off-screen, then the plate drops to cHeight, then the dialog navigates. Only the right
	 * wing's modifier carries the next step, because both wings share WINGS_TIME and finish
	 * together.
	 */
	private void hideWin(final boolean toMenu) {
		slowHideButtons();
		unregisterButtons();

		background.registerEntityModifier(new AlphaModifier(BACK_TIME,
				BACK_ALPHA_TO, BACK_ALPHA_FROM));

		leftWing.registerEntityModifier(new RotationModifier(WINGS_TIME, 0,
				-90));
		rightWing.registerEntityModifier(new RotationModifier(WINGS_TIME, 0,
				90) {

			@Override
			protected void onModifierFinished(IEntity pItem) {

				// The start y is read when this modifier is created, which is after the wings have
				// folded, so it reflects the medal's resting position.
				medal.registerEntityModifier(new MoveYModifier(HIDE_MEDAL_TIME,
						medal.getY(), -medal.getHeight()) {

					@Override
					protected void onModifierFinished(IEntity pItem) {

						plate.registerEntityModifier(new MoveYModifier(
								HIDE_PLATE_TIME, plate.getY(), cHeight) {

							@Override
							protected void onModifierFinished(IEntity pItem) {

								// The navigation happens only after the plate is off-screen, so
								// the dialog never vanishes mid-animation.
								if (toMenu)
									goHome();
								else {
									if (enableRetry)
										retry();
									else
										goLevels();
								}
								super.onModifierFinished(pItem);
							}
						});

						super.onModifierFinished(pItem);
					}
				});
				super.onModifierFinished(pItem);
			}
		});

		if (ResourceManager.soundIsEnabled())
			ResourceManager.wingSound.play();
	}

	/**
	 * Hides and freezes the dialog itself before swapping scenes, so the next showWin or showLose
	 * starts from a hidden state.
	 */
	private void goHome() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		GameScene.getInstance().hide(true);
		MenuScene.getInstance().show();
	}

	private void goLevels() {
		this.setVisible(false);
		this.setIgnoreUpdate(true);
		GameScene.getInstance().hide(true);
		LevelsScene.getInstance().show();
	}

	/**
	 * Only asks GameScene to reset. Unlike goHome and goLevels, it does not hide or freeze this
	 * entity.
	 */
	private void retry() {
		GameScene.getInstance().resetGame();
	}

	/**
	 * The defeat exit first slides the blood back up to DEF_BLOOD_Y, undoing the showLose drop to
	 * 90. It then fades the background, folds the wings from ±25 to ±90, raises the medal and
	 * drops the plate before navigating.
	 */
	private void hideLose(final boolean toMenu) {
		slowHideButtons();
		unregisterButtons();

		defMedalBlood.registerEntityModifier(new MoveYModifier(HIDE_DEF_BLOOD_TIME,
				defMedalBlood.getY(), DEF_BLOOD_Y) {

			@Override
			protected void onModifierFinished(IEntity pItem) {

				background.registerEntityModifier(new AlphaModifier(BACK_TIME,
						BACK_ALPHA_TO, BACK_ALPHA_FROM));

				defLeftWing.registerEntityModifier(new RotationModifier(WINGS_TIME,
						-25, -90));
				defRightWing.registerEntityModifier(new RotationModifier(WINGS_TIME,
						25, 90) {

					@Override
					protected void onModifierFinished(IEntity pItem) {

						// The wing sound here plays when the wings finish folding. hideWin instead
						// plays it at the start of its chain.
						defMedalBack.registerEntityModifier(new MoveYModifier(HIDE_MEDAL_TIME,
								defMedalBack.getY(), -defMedalBack.getHeight()) {

							@Override
							protected void onModifierFinished(IEntity pItem) {

								plate.registerEntityModifier(new MoveYModifier(HIDE_PLATE_TIME,
										plate.getY(), cHeight) {

									@Override
									protected void onModifierFinished(IEntity pItem) {

										if (toMenu)
											goHome();
										else {
											if (enableRetry)
												retry();
											else
												goLevels();
										}
										super.onModifierFinished(pItem);
									}
								});

								super.onModifierFinished(pItem);
							}
						});

						if (ResourceManager.soundIsEnabled())
							ResourceManager.wingSound.play();

						super.onModifierFinished(pItem);
					}
				});
				super.onModifierFinished(pItem);
			}
		});
	}

	/**
	 * Reads fixed indices 0, 2, 3, 4 and 5, so destroyedEnemies needs at least six entries. Zero
	 * counts are skipped, so no increment call is made for them.
	 */
	private void incMonsterAch(int[] destroyedEnemies) {
		if(destroyedEnemies[0] > 0)
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_01", destroyedEnemies[0]);
		if(destroyedEnemies[2] > 0)
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_02", destroyedEnemies[2]);
		if(destroyedEnemies[5] > 0)
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_03", destroyedEnemies[5]);
		if(destroyedEnemies[3] > 0)
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_04", destroyedEnemies[3]);
		// Indices 3 and 4 both add to the same achievement id.
		if(destroyedEnemies[4] > 0)
			ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_04", destroyedEnemies[4]);
	}
	
	private void needAds() {
		// Stores NEED_ADS = true synchronously through commit() on every result screen.
		PreferenceHelper.getOpt().edit().putBoolean("NEED_ADS", true).commit();
	}
	
	/**
	 * Records a defeat and starts the lose animation. Achievements and the score submission happen
	 * only when at least one enemy was killed. For example, destroyedEnemies = {2,0,1,0,0,0} gives
	 * kills = 3, which unlocks ID_05, adds 3 to ID_06 and ID_07, and submits exp as the score.
	 */
	public void showLose(int exp, int[] destroyedEnemies, int headshots) {
		if(showAds)
			ContextHelper.loadInterstitialAd();
		
		needAds();

		isLose = true;

		// The "KILLED" total is the sum over every enemy type in the array.
		int kills = 0;
		for (int i = 0; i < destroyedEnemies.length; i++) {
			kills += destroyedEnemies[i];
		}

		earnedTitle.setText("EXP EARNED:\n" + exp);
		killedTitle.setText("KILLED:\n" + kills);

		//добавляем заработанный опыт
		PreferenceHelper.getOpt().edit().putLong("EXP",
				PreferenceHelper.getOpt().getLong("EXP", 0) + exp).commit();

		if (kills > 0) {
			ContextHelper.getInstance().unlockAchievement(
					"ACHIEVEMENT_ID_05");
			ContextHelper.getInstance().incrementAchievement(
					"ACHIEVEMENT_ID_06", kills);
			ContextHelper.getInstance().incrementAchievement(
					"ACHIEVEMENT_ID_07", kills);
			ContextHelper.getInstance().incrementAchievement(
					"ACHIEVEMENT_ID_08", headshots);
			incMonsterAch(destroyedEnemies);
			ContextHelper.getInstance().submitScore(exp);
		}
		if (exp >= 10000) {
			ContextHelper.getInstance().unlockAchievement(
					"ACHIEVEMENT_ID_09");
		}

		// Re-enables the dialog and shows only the defeat parts, so visuals left over from a
		// previous victory are hidden.
		this.setVisible(true);
		this.setIgnoreUpdate(false);
		hideVicParts();
		showDefParts();
		hideButtons();

		background.registerEntityModifier(new AlphaModifier(BACK_TIME,
				BACK_ALPHA_FROM, BACK_ALPHA_TO));

		// The plate rises from wherever it currently is, which is cHeight after construction or
		// after a hide chain, to PLATE_Y (162) with an elastic overshoot.
		plate.registerEntityModifier(new MoveYModifier(PLATE_TIME, plate.getY(),
				PLATE_Y, EaseElasticOut.getInstance()) {

			@Override
			protected void onModifierFinished(IEntity pItem) {

				defMedalBack.registerEntityModifier(new MoveYModifier(MEDAL_TIME,
						defMedalBack.getY(), DEF_MEDAL_Y, EaseElasticOut.getInstance()) {

					@Override
					protected void onModifierFinished(IEntity pItem) {
						// The defeat wings open only part way, from ±90 to ±25, while the victory
						// wings open fully to 0.
						defLeftWing.registerEntityModifier(new RotationModifier(WINGS_TIME, -90, -25, EaseElasticOut
								.getInstance()));
						defRightWing.registerEntityModifier(new RotationModifier(WINGS_TIME, 90, 25, EaseElasticOut
								.getInstance()));

						// бьем крыльями
						if (ResourceManager.soundIsEnabled())
							ResourceManager.wingSound.play();

						// The blood slides from its current y (20) down to 90 over 1.3 s. The
						// buttons appear only after it lands.
						defMedalBlood.registerEntityModifier(new MoveYModifier(DEF_BLOOD_TIME,
								defMedalBlood.getY(), DEF_BLOOD_Y_2) {

							@Override
							protected void onModifierFinished(IEntity pItem) {
								showButtons();
								super.onModifierFinished(pItem);
							}

						});
						super.onModifierFinished(pItem);
					}
				});

				super.onModifierFinished(pItem);
			}
		});
	}

	/**
	 * Records a victory and starts the win animation. Unlike showLose, it always updates
	 * achievements and submits the score, even with zero kills. It also marks the current level as
	 * complete.
	 */
	public void showWin(int exp, int[] destroyedEnemies, boolean flawlessVictory, int headshots) {
		if(showAds)
			ContextHelper.loadInterstitialAd();
		
		needAds();

		isLose = false;

		int kills = 0;
		for (int i = 0; i < destroyedEnemies.length; i++)
			kills += destroyedEnemies[i];

		earnedTitle.setText("EXP EARNED:\n" + exp);
		killedTitle.setText("KILLED:\n" + kills);

		//добавляем заработанный опыт
		PreferenceHelper.getOpt().edit().putLong("EXP",
				PreferenceHelper.getOpt().getLong("EXP", 0) + exp).commit();

		// The key is built from the stored LEVEL int, which defaults to 0. For example, LEVEL = 3
		// writes LEVEL_3_COMPLETE = true.
		PreferenceHelper.getOpt().edit().putBoolean(
				"LEVEL_" + PreferenceHelper.getOpt().getInt("LEVEL", 0) + "_COMPLETE", true).commit();

		ContextHelper.getInstance().unlockAchievement("ACHIEVEMENT_ID_05");
		ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_06", kills);
		ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_07", kills);
		ContextHelper.getInstance().incrementAchievement("ACHIEVEMENT_ID_08", headshots);
		incMonsterAch(destroyedEnemies);
		ContextHelper.getInstance().submitScore(exp);
		if (flawlessVictory) {
			// получено достижение
			ContextHelper.getInstance().unlockAchievement(
					"ACHIEVEMENT_ID_10");
		}
		if (exp >= 10000) {
			ContextHelper.getInstance().unlockAchievement(
					"ACHIEVEMENT_ID_09");
		}

		this.setVisible(true);
		this.setIgnoreUpdate(false);
		hideDefParts();
		showVicParts();
		hideButtons();

		background.registerEntityModifier(new AlphaModifier(BACK_TIME,
				BACK_ALPHA_FROM, BACK_ALPHA_TO));

		plate.registerEntityModifier(new MoveYModifier(PLATE_TIME, plate.getY(),
				PLATE_Y,
				EaseElasticOut.getInstance()) {

			@Override
			protected void onModifierFinished(IEntity pItem) {

				// The medal drops from above the screen to y = 0. Its x stays at MEDAL_X, set in
				// the constructor.
				medal.registerEntityModifier(new MoveYModifier(MEDAL_TIME,
						medal.getY(), 0, EaseElasticOut.getInstance()) {

					@Override
					protected void onModifierFinished(IEntity pItem) {
						
						leftWing.registerEntityModifier(new RotationModifier(WINGS_TIME,
								-90, 0, EaseElasticOut.getInstance()));
						rightWing.registerEntityModifier(new RotationModifier(WINGS_TIME,
								90, 0, EaseElasticOut.getInstance()));

						// бьем крыльями
						if (ResourceManager.soundIsEnabled())
							ResourceManager.wingSound.play();
						
						// The buttons start fading in as soon as the wings begin opening. Their
						// 0.3 s fade overlaps the 0.5 s wing swing, so the touch areas become
						// active before the wings finish.
						showButtons();
						super.onModifierFinished(pItem);
					}
					
				});
				
				super.onModifierFinished(pItem);
			}
		});
	}
}
