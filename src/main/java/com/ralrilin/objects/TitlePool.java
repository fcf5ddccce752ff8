/*
 * Pools floating text labels. Each obtained title is placed, given its text and made fully opaque;
 * it then rises 170 px over 0.8 s, fades out over 0.2 s and recycles itself. Recycling hides and
 * freezes it at once and detaches it later on the update thread, while attaching is left to the
 * caller.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class TitlePool extends GenericPool<Text> {
    
    private static final float MOVE_DURATION = 0.8f;
    private static final float ALPHA_DURATION = 0.2f;
    
    private static final int MOVE_LENGTH = 170;
    
    VertexBufferObjectManager mVertexBufferObjectManager;
    
    public TitlePool(VertexBufferObjectManager pVertexBufferObjectManager) {
        // Set fields
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }
    
    @Override
    protected Text onAllocatePoolItem() {
        // The character string fixes the text buffer at its length of 31 characters, so a title
        // longer than that does not fit.
        return new Text(0, 0, ResourceManager.crossFont, 
                "+0123456789EXP HEADSHOT GOLD UP", 
                "+0123456789EXP HEADSHOT GOLD UP".length(), 
                mVertexBufferObjectManager);
    }
    
    public synchronized Text obtainPoolItem(float pX, float pY, String pText) {                
        final Text title = super.obtainPoolItem();
        
        // Set up the title text
        title.setPosition(pX, pY);
        title.setText(pText);
        // Alpha is reset because the previous use faded it to 0.
        title.setAlpha(1);
        
        // Float up, fade out, then recycle
        title.registerEntityModifier(
                new SequenceEntityModifier(
                        new MoveYModifier(MOVE_DURATION, pY, pY - MOVE_LENGTH), 
                        new AlphaModifier(ALPHA_DURATION, 1, 0)) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                recyclePoolItem((Text) pItem);
                super.onModifierFinished(pItem);
            }
        });
        
        // Updates and visibility are turned on only after the modifier is in place.
        title.setIgnoreUpdate(false);
        title.setVisible(true);
        
        return title;
    }
    
    @Override
    protected void onHandleRecycleItem(
            final Text pItem) {
        super.onHandleRecycleItem(pItem);
        pItem.setVisible(false);
        pItem.setIgnoreUpdate(true);
        // Detachment is deferred to the update thread, since recycling is triggered from inside a
        // modifier update. A title obtained again before then is visible and left in play.
        ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (pItem.isVisible()) return;
                // Clearing drops the finished sequence modifier, so the next obtain starts with
                // only its own.
                pItem.clearEntityModifiers();
                pItem.clearUpdateHandlers();
                pItem.detachSelf();
            }
        });
    }
}
