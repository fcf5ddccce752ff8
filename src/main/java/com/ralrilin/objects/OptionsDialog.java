/*
 * A pop-up options panel for the menu scene. The constructor builds its labels, three checkboxes
 * and four buttons as children, then leaves the panel hidden and frozen. show() drops it from
 * above the screen to the vertical center with an elastic ease, and only registers its controls as
 * menu touch areas once that motion ends. hide() clears the scene's touch areas, drops the panel
 * below the screen and then restores the menu. The onScreen flag flips at the start of each call,
 * before its animation ends.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.scenes.MenuScene;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseElasticIn;
import org.andengine.util.modifier.ease.EaseElasticOut;

public class OptionsDialog extends Sprite {
    
    public OptionsDialog(float pX, float pY, ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTextureRegion, pVertexBufferObjectManager);        
        
        //Create labels
        SpriteBatch batch = new SpriteBatch(ResourceManager.titleMusic.getTexture(), 3, pVertexBufferObjectManager);
        // All three labels go into one batch whose texture comes from the music label's region, so
        // the sound and screen label regions must lie on that same texture; capacity 3 matches the
        // three draws.
        batch.drawWithoutChecks(new Sprite(TITLE_X, MUSIC_Y, ResourceManager.titleMusic, pVertexBufferObjectManager));
        batch.drawWithoutChecks(new Sprite(TITLE_X, SFX_Y, ResourceManager.titleSound, pVertexBufferObjectManager));
        batch.drawWithoutChecks(new Sprite(TITLE_X, SCREEN_Y, ResourceManager.titleScreen, pVertexBufferObjectManager));
        // Once submitted the batch is static, so it skips updates.
        batch.setIgnoreUpdate(true);
        batch.submit();
        attachChild(batch);
        
        //Create checkbox
        checkboxMusic = new Checkbox(MARK_X, MUSIC_Y, ResourceManager.checkboxOff, pVertexBufferObjectManager, 0);
        // Checkbox marks are seeded from the current settings only here, when the dialog is built,
        // not on each show().
        checkboxMusic.setMark(ResourceManager.musicIsEnabled());
        attachChild(checkboxMusic);
        checkboxSFX = new Checkbox(MARK_X, SFX_Y, ResourceManager.checkboxOff, pVertexBufferObjectManager, 1);
        checkboxSFX.setMark(ResourceManager.soundIsEnabled());
        attachChild(checkboxSFX);
        checkboxScreen = new Checkbox(MARK_X, SCREEN_Y, ResourceManager.checkboxOff, pVertexBufferObjectManager, 2);
        // STRETCH_SCREEN defaults to true, so the screen box starts checked when the preference
        // was never saved.
        checkboxScreen.setMark(PreferenceHelper.getOpt().getBoolean("STRETCH_SCREEN", true));
        attachChild(checkboxScreen);        
        
        //Create sign buttons
        signInButton = new ButtonSprite(SIGN_X, SIGN_Y, ResourceManager.signInButtonRegion.getTextureRegion(0), 
                ResourceManager.signInButtonRegion.getTextureRegion(1), pVertexBufferObjectManager,                   
                new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (ResourceManager.soundIsEnabled()) {
                    ResourceManager.clickSound.play();
                }
                // Both sign buttons close the dialog after their request; the next show() picks
                // which one to display from isSignedIn().
                ContextHelper.getInstance().signIn();
                hide();
            }
        });
        // The buttons skip updates but still react to taps through the touch areas that show()
        // registers.
        signInButton.setIgnoreUpdate(true);
 		attachChild(signInButton);
 		// The sign-out button shares the sign-in position; show() makes exactly one of the two
 		// visible.
 		signOutButton = new ButtonSprite(SIGN_X, SIGN_Y, ResourceManager.signOutButtonRegion.getTextureRegion(0), 
 		        ResourceManager.signOutButtonRegion.getTextureRegion(1), pVertexBufferObjectManager,                        
                new ButtonSprite.OnClickListener() {
            @Override
            public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (ResourceManager.soundIsEnabled()) {
                    ResourceManager.clickSound.play();
                }
                ContextHelper.getInstance().signOut();
                hide();
            }
        });
        signOutButton.setIgnoreUpdate(true);
        attachChild(signOutButton);
 		
        //Create promo code button
        promoCodeButton = new ButtonSprite(PROMO_X, PROMO_Y, ResourceManager.promoCodeButtonRegion.getTextureRegion(0), 
                ResourceManager.promoCodeButtonRegion.getTextureRegion(1), pVertexBufferObjectManager,                        
               new ButtonSprite.OnClickListener() {
           @Override
           public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
               if (ResourceManager.soundIsEnabled()) {
                   ResourceManager.clickSound.play();
               }
               // Unlike the other buttons, this one leaves the dialog open.
               ContextHelper.getInstance().showDalreTro();
           }
        });
        promoCodeButton.setIgnoreUpdate(true);
        attachChild(promoCodeButton);
        
        //Create close button
        closeButton = new ButtonSprite(CLOSE_X, CLOSE_Y, ResourceManager.closeButtonRegion.getTextureRegion(0), 
                ResourceManager.closeButtonRegion.getTextureRegion(1), pVertexBufferObjectManager,                        
               new ButtonSprite.OnClickListener() {
           @Override
           public void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
               if (ResourceManager.soundIsEnabled()) {
                   ResourceManager.clickSound.play();
               }
               hide();
           }
        });
        closeButton.setIgnoreUpdate(true);
        attachChild(closeButton);
        
        // Starts hidden and frozen; show() turns drawing and updates back on.
        setVisible(false);
        setIgnoreUpdate(true);
    }
    
    public void show() {
        // onScreen becomes true at once, before the drop-in finishes, and the sign buttons are
        // chosen on every opening so they follow the current sign-in state.
        onScreen = true;
        
        if (ContextHelper.getInstance().isSignedIn()) {
       	 	signInButton.setVisible(false);
       	 	signOutButton.setVisible(true);
        }else {
       	 	signInButton.setVisible(true);
       	 	signOutButton.setVisible(false);
        }
        
        // Menu buttons are disabled and showBlack is called before the panel moves, so the menu
        // cannot be tapped behind it.
        MenuScene.getInstance().disableButtons();
        MenuScene.getInstance().showBlack();
        setVisible(true);
        setIgnoreUpdate(false);
        // Falls from fully above the top edge (y = -height) to centered over one second; e.g. with
        // camera height 800 and panel height 600 it ends at y 100.
        registerEntityModifier(new MoveYModifier(MOD_TIME, -getHeight(), ResourceManager.getInstance().cameraHeight / 2 - getHeight() / 2,
                EaseElasticOut.getInstance()) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                //Register touch areas
                MenuScene.getInstance().registerTouchArea(closeButton);
                // Both sign buttons are registered; the invisible one takes no tap, as a
                // ButtonSprite contains no point while it is invisible.
                MenuScene.getInstance().registerTouchArea(signInButton);
                MenuScene.getInstance().registerTouchArea(signOutButton);
                MenuScene.getInstance().registerTouchArea(promoCodeButton);
                // Touch areas are added only after the animation ends, so taps during the drop-in
                // reach none of these controls.
                MenuScene.getInstance().registerTouchArea(checkboxMusic);
                MenuScene.getInstance().registerTouchArea(checkboxSFX);
                MenuScene.getInstance().registerTouchArea(checkboxScreen);                
                super.onModifierFinished(pItem);
            }
        });
    }
    
    public void hide() {        
        // onScreen is cleared immediately, even though the panel keeps moving for MOD_TIME.
        onScreen = false;        
        // clearTouchAreas removes every touch area of the menu scene, not just this dialog's, and
        // is posted to the update thread rather than run on the calling thread.
        ResourceManager.getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                MenuScene.getInstance().clearTouchAreas();
            }
        });
        // Starts from the current y and ends at cameraHeight, which puts the panel's top edge at
        // the bottom of the screen.
        registerEntityModifier(new MoveYModifier(MOD_TIME, getY(), ResourceManager.getInstance().cameraHeight,
                EaseElasticIn.getInstance()) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                // Only once the panel is off screen is it hidden and frozen, showBlack undone and
                // the menu buttons enabled again.
                setVisible(false);
                setIgnoreUpdate(true);
                MenuScene.getInstance().hideBlack();
                MenuScene.getInstance().enableButtons();
                super.onModifierFinished(pItem);
            }
        });
    }
    
    //Public properties
    public boolean isOnScreen() {return onScreen;}
        
    //Constants
    private static final int TITLE_X = 60;
    /**
     * Label rows are 80 apart (music 75, sound 155, screen 235), all relative to the panel's own
     * origin.
     */
    private static final int MUSIC_Y = 75;
    private static final int SFX_Y = MUSIC_Y + 80;
    private static final int SCREEN_Y = SFX_Y + 80;
    /**
     * Checkboxes sit at x 470 and the close button at x 528; its y of -40 places it above the
     * panel's top edge.
     */
    private static final int MARK_X = TITLE_X + 410;
    private static final int CLOSE_X = MARK_X + 58;
    private static final int CLOSE_Y = -40;
    private static final int SIGN_X = TITLE_X + 110;
    /**
     * Sign buttons sit at (170, 360), 125 below the screen row, and the promo button at (144,
     * 500), 140 below them.
     */
    private static final int SIGN_Y = SCREEN_Y + 125;
    private static final int PROMO_X = TITLE_X + 84;
    private static final int PROMO_Y = SIGN_Y + 140;
    private static final float MOD_TIME = 1.0f;
    
    //Fields
    private ButtonSprite closeButton;
    private ButtonSprite signInButton;
    private ButtonSprite signOutButton;
    private ButtonSprite promoCodeButton;
    private Checkbox checkboxMusic;
    private Checkbox checkboxSFX;
    private Checkbox checkboxScreen;
    /**
     * True from the start of show() to the start of hide(), and read through isOnScreen().
     */
    private boolean onScreen;
}
