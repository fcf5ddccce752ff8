/*
 * Builds and runs the main menu from one shared instance. onPopulate puts a background, four
 * decoration sprites, six buttons, a dimming overlay and an options dialog on the main layer.
 * onShow needs those objects, since it registers the button touch areas and starts the decoration
 * animations. Each show builds new modifiers from fixed start poses, and each hide passes the
 * current ones to stopDecor, which removes them on the engine's update thread. Start, gunshop and
 * boost hide the menu and show another scene, options opens the dialog, and the two small buttons
 * open leaderboards and achievements.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.objects.OptionsDialog;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

public class MenuScene extends AppScene {
    /**
     * Created when the class loads and returned by getInstance, so every caller of getInstance
     * shares the same menu and its fields.
     */
    private static final MenuScene INSTANCE = new MenuScene(ContextHelper.MENU_SCENE);

    private ButtonSprite startButton;
    private ButtonSprite gunshopButton;
    private ButtonSprite boostButton;
    private ButtonSprite optionsButton;
    private ButtonSprite lbButton;
    private ButtonSprite achButton;

    private Sprite decorSkulls;
    private Sprite decorZombie;
    private Sprite decorBlood;
    private Sprite decorAlien;

    private Rectangle black;
    private Sprite unread;

    /**
     * Hold the modifiers that are running now; they are null before the first show and again after
     * each hide, because stopDecor clears them.
     */
    private ParallelEntityModifier decorAlienModifier;
    private ParallelEntityModifier decorZombieModifier;
    private ParallelEntityModifier decorBloodModifier;
    private LoopEntityModifier decorSkullsModifier;


    /**
     * When true, the start button goes straight to GameScene and skips LevelsScene; nothing in
     * this class sets it.
     */
    private boolean skipLevelSelect = false;

    /**
     * Created in onPopulate, so it is null until the scene has been populated.
     */
    public OptionsDialog optionsDialog;

    /**
     * The unread badge is a child of the boost button, so these coordinates are relative to that
     * button, not to the camera.
     */
    private static final int UNREAD_X = 205, UNREAD_Y = -10;
    private static final int SKULLS_START_X = 415,SKULLS_START_Y = 125;
    /**
     * Pivot for the skulls' swing, in the sprite's own coordinates.
     */
    private static final int SKULLS_CENTER_X = 43, SKULLS_CENTER_Y = 7;

    /**
     * Over ZOMBIE_MOD_TIME the zombie slides 50 units, from x 960 to 910, while staying at y 425.
     */
    private static final int ZOMBIE_START_X = 960, ZOMBIE_START_Y = 425;
    private static final int ZOMBIE_END_X = 910;

    /**
     * Blood drifts from (-30, 200) to (30, 160), a change of +60 in x and -40 in y over one run.
     */
    private static final int BLOOD_START_X = -30, BLOOD_START_Y = 200, BLOOD_END_X = 30, BLOOD_END_Y = 160;

    /**
     * Alien moves only along x, from -80 to -120, so it drifts 40 units further left.
     */
    private static final int ALIEN_START_X = -80, ALIEN_START_Y = 350, ALIEN_END_X = -120;

    /**
     * Rotation values are in degrees; the skulls swing through 4 degrees, between -2 and 2.
     */
    private static final float SKULLS_START_ROT = -2, SKULLS_END_ROT = 2;
    private static final float ZOMBIE_START_ROT = 16, ZOMBIE_END_ROT = 13;
    private static final float BLOOD_START_ROT = -30, BLOOD_END_ROT = -15;
    private static final float ALIEN_START_ROT = -5, ALIEN_END_ROT = -10;

    private static final float ZOMBIE_START_SCALE = 1.1f, ZOMBIE_END_SCALE = 0.9f;
    private static final float BLOOD_START_SCALE = 1f, BLOOD_END_SCALE = 1.4f;
    private static final float ALIEN_START_SCALE = 0.9f, ALIEN_END_SCALE = 1.05f;

    private static final float BLACK_ALPHA = 0.5f;

    /**
     * Durations are in seconds; the zombie's 18 s is split into three rotation legs of 6 s each.
     */
    private static final float ALIEN_MOD_TIME = 18, BLOOD_MOD_TIME = 18, ZOMBIE_MOD_TIME = 18;

    /**
     * One full skulls swing takes 3 s, made of two 1.5 s halves, and then repeats.
     */
    private static final float SKULLS_MOD_TIME = 3;

    private static final int START_BUTTON_X = 690, START_BUTTON_Y = 300;
    private static final int GUNSHOP_BUTTON_X = 690, GUNSHOP_BUTTON_Y = 395;
    private static final int OPTIONS_BUTTON_X = 690, OPTIONS_BUTTON_Y = 585;
    private static final int BOOST_BUTTON_X = 690, BOOST_BUTTON_Y = 490;

    private static final int LB_BUTTON_X = 20, LB_BUTTON_Y = 630;
    /**
     * Shared by the leaderboard and achievement buttons; with the scale center at (0, 0) they
     * shrink toward their set positions.
     */
    private static final float GP_BUTTON_SCALE = 0.4f;

    private static final int ACH_BUTTON_X = 115, ACH_BUTTON_Y = 630;



    public MenuScene(String name) {
        super(name);
    }

    public static MenuScene getInstance() {
        return INSTANCE;
    }

    /**
     * Children draw in the order they are attached, so the background is at the bottom, then the
     * decorations and buttons, then the overlay, with the dialog on top.
     */
    @Override
    public void onPopulate() {

        VertexBufferObjectManager vbom = ResourceManager.getEngine()
                .getVertexBufferObjectManager();

        Sprite background = new Sprite(0, 0,
                ResourceManager.menuTextureRegion, vbom);
        mainLayer.attachChild(background);

        // The skulls rotate about (43, 7) so they swing around that point rather than around their
        // middle.
        decorSkulls = new Sprite(SKULLS_START_X, SKULLS_START_Y, ResourceManager.decorSkulls, vbom);
        decorSkulls.setRotationCenter(SKULLS_CENTER_X, SKULLS_CENTER_Y);
        mainLayer.attachChild(decorSkulls);

        decorZombie = new Sprite(ZOMBIE_START_X, ZOMBIE_START_Y, ResourceManager.decorZombie, vbom);
        // The zombie scales from its local origin but rotates about the opposite corner, (width,
        // height).
        decorZombie.setScaleCenter(0,0);
        decorZombie.setRotationCenter(decorZombie.getWidth(), decorZombie.getHeight());
        mainLayer.attachChild(decorZombie);

        decorBlood = new Sprite(BLOOD_START_X, BLOOD_START_Y, ResourceManager.decorBlood, vbom);
        // Blood grows about its center, so the 1.0 to 1.4 scale spreads evenly on all sides.
        decorBlood.setScaleCenter(decorBlood.getWidth()/2, decorBlood.getHeight()/2);
        mainLayer.attachChild(decorBlood);

        decorAlien = new Sprite(ALIEN_START_X, ALIEN_START_Y, ResourceManager.decorAlien, vbom);
        // Alien scales about the local point (width, 0), so that corner stays fixed as it grows
        // from 0.9 to 1.05.
        decorAlien.setScaleCenter(decorAlien.getWidth(), 0);
        mainLayer.attachChild(decorAlien);

        startButton = new ButtonSprite(START_BUTTON_X, START_BUTTON_Y,
                ResourceManager.startButtonRegion.getTextureRegion(0),
                ResourceManager.startButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        // Hides the menu before the next scene is shown, which runs onHide here
                        // and stops the decoration animations.
                        hide(false);

                        // skipLevelSelect decides whether the start button goes to GameScene or
                        // LevelsScene.
                        if (skipLevelSelect)
                            GameScene.getInstance().show();
                        else
                            LevelsScene.getInstance().show();
                    }
                });
        // Skips the per-frame update for the button, which has no modifiers registered on it.
        startButton.setIgnoreUpdate(true);

        gunshopButton = new ButtonSprite(GUNSHOP_BUTTON_X, GUNSHOP_BUTTON_Y,
                ResourceManager.gunShopButtonRegion.getTextureRegion(0),
                ResourceManager.gunShopButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        hide(false);
                        GunShopScene.getInstance().show();

                    }
                });
        gunshopButton.setIgnoreUpdate(true);

        boostButton = new ButtonSprite(BOOST_BUTTON_X, BOOST_BUTTON_Y,
                ResourceManager.boostButtonRegion.getTextureRegion(0),
                ResourceManager.boostButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        hide(false);
                        BoostScene.getInstance().show();
                    }
                });
        // Attached to the boost button so the badge moves with it; onShow decides whether the
        // badge is visible.
        unread = new Sprite(UNREAD_X, UNREAD_Y, ResourceManager.unreadRegion, vbom);
        boostButton.attachChild(unread);

        boostButton.setIgnoreUpdate(true);

        optionsButton = new ButtonSprite(OPTIONS_BUTTON_X, OPTIONS_BUTTON_Y,
                ResourceManager.optionsButtonRegion.getTextureRegion(0),
                ResourceManager.optionsButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        // Unlike the scene buttons, this one does not hide the menu; the dialog
                        // opens over it.
                        optionsDialog.show();
                    }
                });
        optionsButton.setIgnoreUpdate(true);


        // Attaching only makes the buttons visible; they react to touches only after enableButtons
        // registers them.
        mainLayer.attachChild(startButton);
        mainLayer.attachChild(boostButton);
        mainLayer.attachChild(optionsButton);
        mainLayer.attachChild(gunshopButton);

        lbButton = new ButtonSprite(LB_BUTTON_X, LB_BUTTON_Y,
                ResourceManager.lbButtonRegion.getTextureRegion(0),
                ResourceManager.lbButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        ContextHelper.getInstance().openLeaderboards();
                    }
                });
        mainLayer.attachChild(lbButton);

        // With the scale center at (0, 0), a 0.4 scale keeps the button's position at (20, 630)
        // and shrinks it away from that point.
        lbButton.setScaleCenter(0, 0);
        lbButton.setScale(GP_BUTTON_SCALE);
        lbButton.setIgnoreUpdate(true);

        achButton = new ButtonSprite(ACH_BUTTON_X, ACH_BUTTON_Y,
                ResourceManager.achButtonRegion.getTextureRegion(0),
                ResourceManager.achButtonRegion.getTextureRegion(1), vbom,
                new ButtonSprite.OnClickListener() {

                    @Override
                    public void onClick(ButtonSprite pButtonSprite,
                                        float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (ResourceManager.soundIsEnabled())
                            ResourceManager.clickSound.play();

                        ContextHelper.getInstance().openAchievements();
                    }
                });
        mainLayer.attachChild(achButton);

        achButton.setScaleCenter(0, 0);
        achButton.setScale(GP_BUTTON_SCALE);
        achButton.setIgnoreUpdate(true);



        // Full-camera black overlay at 50% alpha, hidden until showBlack. It is never a touch
        // area, so it dims the buttons without blocking them.
        black = new Rectangle(0,0, ResourceManager.getInstance().cameraWidth, ResourceManager.getInstance().cameraHeight, vbom);
        black.setColor(Color.BLACK);
        black.setAlpha(BLACK_ALPHA);
        black.setVisible(false);
        black.setIgnoreUpdate(true);
        mainLayer.attachChild(black);


        // The x value centers a dialog that is 600 wide on the camera; with a 1280-wide camera the
        // left edge is at 340. The y value of -586 starts it off camera.
        optionsDialog = new OptionsDialog(ResourceManager.getInstance().cameraWidth/2 - 300
        , -586, ResourceManager.optionsBackRegion,vbom);
        mainLayer.attachChild(optionsDialog);
        // Called last, after every child above exists.
        super.onPopulate();
    }

    /**
     * Only changes visibility; the overlay is never removed or rebuilt.
     */
    public void showBlack() {
        black.setVisible(true);
    }

    public void hideBlack() {
        black.setVisible(false);
    }

    /**
     * Each call builds new modifiers and resets every sprite to its start pose, so the animation
     * replays the same way on each show. Blood, alien and zombie run once over 18 s and stay at
     * their end values. The zombie's rotation goes 16, 13, 16, 13, in 6 s legs, finishing with its
     * move and scale. The skulls loop.
     */
    private void startDecor() {
        decorBloodModifier = new ParallelEntityModifier(new MoveModifier(BLOOD_MOD_TIME, BLOOD_START_X, BLOOD_END_X, BLOOD_START_Y, BLOOD_END_Y),
                                                        new RotationModifier(BLOOD_MOD_TIME, BLOOD_START_ROT, BLOOD_END_ROT),
                                                        new ScaleModifier(BLOOD_MOD_TIME, BLOOD_START_SCALE, BLOOD_END_SCALE));
        // Resetting is needed because the last show left blood at its end pose of (30, 160),
        // rotation -15 and scale 1.4.
        decorBlood.setPosition(BLOOD_START_X, BLOOD_START_Y);
        decorBlood.setRotation(BLOOD_START_ROT);
        decorBlood.setScale(BLOOD_START_SCALE);
        decorBlood.registerEntityModifier(decorBloodModifier);

        decorAlienModifier = new ParallelEntityModifier(new ScaleModifier(ALIEN_MOD_TIME, ALIEN_START_SCALE, ALIEN_END_SCALE),
                                                        new RotationModifier(ALIEN_MOD_TIME, ALIEN_START_ROT, ALIEN_END_ROT),
                                                        new MoveXModifier(ALIEN_MOD_TIME, ALIEN_START_X, ALIEN_END_X));
        decorAlien.setPosition(ALIEN_START_X, ALIEN_START_Y);
        decorAlien.setScale(ALIEN_START_SCALE);
        decorAlien.setRotation(ALIEN_START_ROT);
        decorAlien.registerEntityModifier(decorAlienModifier);

        decorZombieModifier = new ParallelEntityModifier(new ScaleModifier(ZOMBIE_MOD_TIME, ZOMBIE_START_SCALE, ZOMBIE_END_SCALE),
                                                        new MoveXModifier(ZOMBIE_MOD_TIME, ZOMBIE_START_X, ZOMBIE_END_X),
                                                        new SequenceEntityModifier(new RotationModifier(ZOMBIE_MOD_TIME / 3, ZOMBIE_START_ROT, ZOMBIE_END_ROT),
                                                                                   new RotationModifier(ZOMBIE_MOD_TIME / 3, ZOMBIE_END_ROT, ZOMBIE_START_ROT),
                                                                                   new RotationModifier(ZOMBIE_MOD_TIME / 3, ZOMBIE_START_ROT, ZOMBIE_END_ROT)));
        decorZombie.setPosition(ZOMBIE_START_X, ZOMBIE_START_Y);
        decorZombie.setRotation(ZOMBIE_START_ROT);
        decorZombie.setScale(ZOMBIE_START_SCALE);
        decorZombie.registerEntityModifier(decorZombieModifier);

        // A LoopEntityModifier with no count repeats without end, so the skulls keep swinging from
        // -2 to 2 and back until stopDecor removes the modifier.
        decorSkullsModifier = new LoopEntityModifier(new  SequenceEntityModifier(new RotationModifier(SKULLS_MOD_TIME / 2, SKULLS_START_ROT, SKULLS_END_ROT),
                                                                                 new RotationModifier(SKULLS_MOD_TIME / 2, SKULLS_END_ROT, SKULLS_START_ROT)));
        decorSkulls.setRotation(SKULLS_START_ROT);
        decorSkulls.registerEntityModifier(decorSkullsModifier);
    }

    /**
     * Unregistering runs on the update thread so the modifier lists are not changed while the
     * engine is iterating them mid-frame. It unregisters the modifiers of this stop, and the
     * fields are nulled at once, so a startDecor that runs before it keeps its own.
     */
    private void stopDecor() {
        // Copies the current modifiers into final locals for the Runnable, since the fields are
        // cleared below before it runs.
        final ParallelEntityModifier alienModifier = decorAlienModifier, bloodModifier = decorBloodModifier,
                zombieModifier = decorZombieModifier;
        final LoopEntityModifier skullsModifier = decorSkullsModifier;
        ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                decorAlien.unregisterEntityModifier(alienModifier);
                decorBlood.unregisterEntityModifier(bloodModifier);
                decorZombie.unregisterEntityModifier(zombieModifier);
                decorSkulls.unregisterEntityModifier(skullsModifier);
            }
        });

        decorAlienModifier = null;
        decorBloodModifier = null;
        decorZombieModifier = null;
        decorSkullsModifier = null;
    }

    @Override
    public void onShow() {

        // Touch areas are registered on every show; disableButtons is the matching call that
        // clears them.
        enableButtons();
        // The badge shows only when act 1 is enabled and the HIDE_UNREAD_ACT_1 preference is not
        // set; a missing preference counts as false.
        if (BoostScene.act1Enabled && !PreferenceHelper.getOpt().getBoolean("HIDE_UNREAD_ACT_1",false))
        unread.setVisible(true);
        else unread.setVisible(false);
        // Must run after onPopulate, since it uses the decoration sprites created there.
        startDecor();
        ContextHelper.getInstance().setPlusButtonVisible(true);
        ResourceManager.startMenuMusic();

        // An interstitial ad is shown only when the NEED_ADS preference is true; if the key is
        // missing it is treated as false.
        if (PreferenceHelper.getOpt().getBoolean("NEED_ADS",false))
        ContextHelper.showInterstitialAdImmediately();


        super.onShow();
    }

    /**
     * Clearing runs on the update thread, like the unregistering in stopDecor, and removes every
     * touch area of this scene, not only the six buttons.
     */
    public void disableButtons() {
        ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                clearTouchAreas();
            }
        });
    }

    /**
     * Unlike disableButtons, this registers the buttons at once on the calling thread.
     */
    public void enableButtons() {
        registerTouchArea(startButton);
        registerTouchArea(gunshopButton);
        registerTouchArea(optionsButton);
        registerTouchArea(boostButton);
        registerTouchArea(achButton);
        registerTouchArea(lbButton);
    }
    @Override
    public void onHide() {
        // Stops the decoration animations before the parent's own hide steps run.
        stopDecor();
        ContextHelper.getInstance().setPlusButtonVisible(false);
        super.onHide();
    }

    @Override
    public void onLoad() {
        // Loads the menu resources through ResourceManager; onUnload releases them with the
        // matching unload call.
        ResourceManager.loadMenuResources();
        super.onLoad();
    }

    @Override
    public void onUnload() {
        ResourceManager.unloadMenuResources();
        super.onUnload();
    }
}
