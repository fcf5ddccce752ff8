/*
 * Shop scene offering three experience packs and three gold packs as six buttons, with a close
 * button and two counters, kept as one static instance. onLoad loads the boost resources before
 * marking the scene loaded. onPopulate builds the buttons and texts on mainLayer, which firstRun
 * creates, so it must run after firstRun. Each buy button plays the click sound when sound is on
 * and passes a product constant to ContextHelper.purchase. onShow registers the touch areas that
 * onHide clears. onUnload frees the resources and the titles.
 */
package com.ralrilin.scenes;

import com.ralrilin.core.ContextHelper;
import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;
import com.ralrilin.doublegun.MainActivity;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BoostScene extends AppScene {
	/**
	 * Built when the class is initialised, with the boost path that onShow passes to
	 * ContextHelper.trackScreen.
	 */
	private static final BoostScene INSTANCE = new BoostScene(ContextHelper.BOOST_SCENE);
	/**
	 * Chooses which product the first gold button buys: ACTION_1 while true, CASE_OF_GOLD
	 * otherwise.
	 */
	public static boolean act1Enabled = true;
	
	/**
	 * The columns are 401 apart, so the three x positions are 48, 449 and 850. Each column holds
	 * one experience button and one gold button.
	 */
	private static final int BTN_0_X = 48;
	private static final int BTN_1_X = BTN_0_X + 401;
	private static final int BTN_2_X = BTN_1_X + 401;
	
	private static final int CLOSE_Y = 10;
	private static final int CLOSE_X = MainActivity.CAMERA_WIDTH - 132;
	
	private static final int EXP_TITLE_X = 132;
	private static final int EXP_TITLE_Y = 1;
	
	private static final int GLD_TITLE_X = 132;
	private static final int GLD_TITLE_Y = 58;
	
	private static final int EXP_ICON_X = 0;
	private static final int EXP_ICON_Y = 5;
	
	private static final int GLD_ICON_X = 24;
	private static final int GLD_ICON_Y = 67;
	
	private static final int EXP_Y = 135;
	/**
	 * The gold row sits 298 below the experience row, at 135 + 298 = 433.
	 */
	private static final int GLD_Y = EXP_Y + 298;
	
	/**
	 * With the scale centre at 0,0, a button shrinks toward its top-left corner, so its x and y
	 * stay where the constants place it.
	 */
	private static final float BUTTON_SCALE = 0.9f;
	private static final float GLD_ICON_SCALE = 0.8f;
	private static final float EXP_ICON_SCALE = 0.7f;
	
	private ButtonSprite closeButton;
	private ButtonSprite exp0Button;
	private ButtonSprite exp1Button;
	private ButtonSprite exp2Button;
	private ButtonSprite gld0Button;
	private ButtonSprite gld1Button;
	private ButtonSprite gld2Button;
	
	public Text expTitle;
	public Text gldTitle;
	
	public static BoostScene getInstance() {
		return INSTANCE;
	}
	
	public BoostScene(String path) {
		super(path);
	}
	
	@Override
	public void onLoad() {
		// Resources are loaded before super.onLoad sets isLoaded, so the scene counts as loaded
		// only after its textures are in.
		ResourceManager.loadBoostResources();
		super.onLoad();
	}
	
	@Override
	public void onPopulate() {
		final VertexBufferObjectManager vbom = ResourceManager.getEngine().getVertexBufferObjectManager();
		
		Sprite background = new Sprite(0, 0, ResourceManager.gunShopBackRegion, vbom);
        mainLayer.attachChild(background);
        
        exp0Button = new ButtonSprite(BTN_0_X, EXP_Y, ResourceManager.exp0ButtonRegion.getTextureRegion(0), ResourceManager.exp0ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		ContextHelper.getInstance().purchase(ContextHelper.STARTER_EXP_PACK);
        	}
        });
        
        // Each button skips per-frame updates. Clicks arrive through the touch area that onShow
        // registers.
        exp0Button.setIgnoreUpdate(true);
        exp0Button.setScaleCenter(0, 0);
        exp0Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(exp0Button);
        
        exp1Button = new ButtonSprite(BTN_1_X, EXP_Y, ResourceManager.exp1ButtonRegion.getTextureRegion(0), ResourceManager.exp1ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		ContextHelper.getInstance().purchase(ContextHelper.MEGA_EXP_PACK);
        	}
        });
        exp1Button.setIgnoreUpdate(true);
        exp1Button.setScaleCenter(0, 0);
        exp1Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(exp1Button);
        
        exp2Button = new ButtonSprite(BTN_2_X, EXP_Y, ResourceManager.exp2ButtonRegion.getTextureRegion(0), ResourceManager.exp2ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		ContextHelper.getInstance().purchase(ContextHelper.ULTIMATE_EXP_PACK);
        	}
        });
        
        exp2Button.setIgnoreUpdate(true);
        exp2Button.setScaleCenter(0, 0);
        exp2Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(exp2Button);
        
        gld0Button = new ButtonSprite(BTN_0_X, GLD_Y, ResourceManager.gld0ButtonRegion.getTextureRegion(0), ResourceManager.gld0ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		// The flag is read at click time, so changing act1Enabled takes effect without
        		// rebuilding the button.
        		if (act1Enabled) {
        			ContextHelper.getInstance().purchase(ContextHelper.ACTION_1);
        		} else {
        			ContextHelper.getInstance().purchase(ContextHelper.CASE_OF_GOLD);
        		}
        		
        	}
        });
        
        gld0Button.setIgnoreUpdate(true);
        gld0Button.setScaleCenter(0, 0);
        gld0Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(gld0Button);
        
        gld1Button = new ButtonSprite(BTN_1_X, GLD_Y, ResourceManager.gld1ButtonRegion.getTextureRegion(0), ResourceManager.gld1ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		ContextHelper.getInstance().purchase(ContextHelper.SAFE_OF_GOLD);
        	}
        });
        gld1Button.setIgnoreUpdate(true);
        gld1Button.setScaleCenter(0, 0);
        gld1Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(gld1Button);
        
        gld2Button = new ButtonSprite(BTN_2_X, GLD_Y, ResourceManager.gld2ButtonRegion.getTextureRegion(0), ResourceManager.gld2ButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		ContextHelper.getInstance().purchase(ContextHelper.VAULT_OF_GOLD);
        	}
        });
        gld2Button.setIgnoreUpdate(true);
        gld2Button.setScaleCenter(0, 0);
        gld2Button.setScale(BUTTON_SCALE);
        this.mainLayer.attachChild(gld2Button);
        
        closeButton = new ButtonSprite(CLOSE_X, CLOSE_Y, ResourceManager.exitButtonRegion.getTextureRegion(0), ResourceManager.exitButtonRegion.getTextureRegion(1), vbom, new ButtonSprite.OnClickListener() {
        	@Override
        	public void onClick(ButtonSprite button, float x, float y) {
        		if (ResourceManager.soundIsEnabled()) {
        			ResourceManager.clickSound.play();
        		}
        		
        		// Passing true unloads this scene, so the next show reloads resources and runs
        		// firstRun again before the buttons exist.
        		hide(true);
        		MenuScene.getInstance().show();
        	}
        });
        closeButton.setIgnoreUpdate(true);
        this.mainLayer.attachChild(closeButton);
        
        Sprite expIcon = new Sprite(EXP_ICON_X, EXP_ICON_Y, ResourceManager.expIcon, vbom);
        expIcon.setScaleCenter(0, 0);
        expIcon.setScale(EXP_ICON_SCALE);
        expIcon.setIgnoreUpdate(true);
        this.mainLayer.attachChild(expIcon);
        
        // The ten-digit text reserves room for ten characters. PreferenceHelper writes the real
        // value right after it is attached.
        expTitle = new Text(EXP_TITLE_X, EXP_TITLE_Y, ResourceManager.priceFont, "0123456789", "0123456789".length(), vbom);
        this.mainLayer.attachChild(expTitle);
        PreferenceHelper.updateExpTitle(expTitle);
        
        Sprite gldIcon = new Sprite(GLD_ICON_X, GLD_ICON_Y, ResourceManager.goldIcon, vbom);
        gldIcon.setScaleCenter(0, 0);
        gldIcon.setScale(GLD_ICON_SCALE);
        gldIcon.setIgnoreUpdate(true);
        this.mainLayer.attachChild(gldIcon);
        
        // Same ten-character capacity as expTitle, filled by updateGldTitle.
        gldTitle = new Text(GLD_TITLE_X, GLD_TITLE_Y, ResourceManager.priceFont, "0123456789", "0123456789".length(), vbom);
        this.mainLayer.attachChild(gldTitle);
        PreferenceHelper.updateGldTitle(gldTitle);
        
        super.onPopulate();
	}
	
	/**
	 * onHide clears every touch area on the update thread, so all seven buttons are registered
	 * again on each show. They exist only after onPopulate has run.
	 */
	@Override
	public void onShow() {
		this.registerTouchArea(closeButton);
		this.registerTouchArea(exp0Button);
		this.registerTouchArea(exp1Button);
		this.registerTouchArea(exp2Button);
		this.registerTouchArea(gld0Button);
		this.registerTouchArea(gld1Button);
		this.registerTouchArea(gld2Button);
		super.onShow();
	}
	
	@Override
	public void onUnload() {
		// The titles are cleared here, but their references are dropped before super.onUnload
		// posts the detach of all children and clears mainLayer.
		ResourceManager.unloadBoostResources();
		expTitle = null;
		gldTitle = null;
		super.onUnload();
	}
	
}
