/*
 * Builds a level selection card. For level 0 or higher it attaches a medal shown when that level
 * is complete, and an unlock-price title. The title is visible only while the level is not yet
 * open. The level number chooses the price through one init method each. A negative level only
 * sets isComingSoon and returns, keeping the default scale and visibility.
 */
package com.ralrilin.objects;

import com.ralrilin.core.PreferenceHelper;
import com.ralrilin.core.ResourceManager;

import java.text.DecimalFormat;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.color.Color;

/**
 * Level selection card. A negative level marks a special card (isComingSoon) that gets no medal, title or
 * price.
 */
public class LevelSlot extends Sprite {
	private static final int MEDAL_X          = 630;
	private static final int MEDAL_Y          = -5;
	private static final int TITLE_X          = 190;
	private static final int TITLE_Y          = 375;
	public static final float END_SCALE       = 0.9f;
    public static final float START_SCALE     = 0.3f;
	
	private Text title;
    private long price;
    private int level;
    public boolean isGold;
    public boolean isComingSoon;
    
    public int getLevel() {
		return level;
	}
    
    public long getPrice() {
		return price;
	}

    public void hideTitle () {
    	// title is only created for levels 0 or higher.
    	title.setVisible(false);
    }
    
	public LevelSlot(int level, float pX, float pY, ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);

		// The early return skips the medal, the title, scaling and hiding, so title stays null for
		// this card.
		if (level < 0) {
			isComingSoon = true;
			return;
		}
		
		this.level = level;
		
		Sprite medal = new Sprite(MEDAL_X, MEDAL_Y, ResourceManager.medalRegion, pVertexBufferObjectManager);
		medal.setIgnoreUpdate(true);
		// Shown only when the "LEVEL_<n>_COMPLETE" flag is set; it defaults to false.
		medal.setVisible(PreferenceHelper.getOpt().getBoolean("LEVEL_" + level + "_COMPLETE", false));
		
		String template = "UNLOCK: 0123456789 EXP GOLD";
		// The template sets the text's 27-character capacity; the real text is set after the price
		// is known.
		title = new Text(TITLE_X, TITLE_Y, ResourceManager.levelPriceFont, template, template.length(), pVertexBufferObjectManager);
		title.setColor(Color.WHITE);
		title.setIgnoreUpdate(true);
		
		attachChild(medal);
		attachChild(title);
		
		// The indices are not in map order: 0 is the 15000 level, while 1 is the free one. A level
		// above 6 keeps price 0.
		switch (level) {
		case 0:
			initDeadEnd();
			break;
		case 1:
			initSubway();
			break;
		case 2:
			initExitSubway();
			break;
		case 3:
			initAbandonedFactory();
			break;
		case 4:
			initMountainRoad();
			break;
		case 5:
			initAlienBase();
			break;
		case 6:
			initInterstate();
			break;
		default:
			break;
		}
		
        // E.g. level 2 gives "UNLOCK: 5,000 EXP".
        title.setText("UNLOCK: " + new DecimalFormat("###,###,###").format(price) + " " + (isGold ? "GOLD" : "EXP"));
		// Level 1 counts as open when its flag is missing, so its title is hidden by default.
		// Every other level shows its price until "LEVEL_<n>_IS_OPEN" is set.
		title.setVisible(!PreferenceHelper.getOpt().getBoolean("LEVEL_" + level + "_IS_OPEN", level == 1));
		setScaleCenter(getWidth() / 2, getHeight() / 2);
		setScale(END_SCALE);
		setVisible(false);
		setIgnoreUpdate(true);
	}
	
	private void initSubway () {
		price = 0;
		isGold = false;
	}
	private void initExitSubway () {
		price = 5000;
		isGold = false;
	}	private void initDeadEnd () {
		price = 15000;
		isGold = false;
	}	private void initAbandonedFactory () {
		price = 30000;
		isGold = false;
	}	private void initMountainRoad () {
		price = 50000;
		isGold = false;
	}	private void initAlienBase () {
		price = 75000;
		isGold = false;
	}	private void initInterstate () {
		price = 100000;
		isGold = false;
	}
}
