/*
 * Pools animated shell sprites that fly along one of three fixed curves and return to the pool
 * when the flight ends. obtainPoolItem picks a random curve for the chosen side, offsets its
 * points by the start position and adds a one-second path modifier whose end recycles the sprite.
 * Recycling hides and freezes the sprite at once and detaches it later on the update thread. The
 * pool never attaches sprites itself; that is left to whoever obtains them.
 */
package com.ralrilin.objects;

import com.ralrilin.core.ResourceManager;

import java.util.Random;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.pool.GenericPool;

public class ShellPool extends GenericPool<AnimatedSprite> {
    
    public static final float SHELL_SCALE = 1.2f;
    public static final long SHELL_DURATION = 40;
    
    private Random random = new Random();
    
    /**
     * Each path is five x, y offsets from the start point; left paths run toward positive x.
     */
    private final int[][][] leftPath = new int[][][]{
        {
            { 115 , -35 },
            { 270 , -35 },
            { 440 , -10 },
            { 590 , 20 },
            { 760, 90 }
        },
        {
            { 160, -100 },
            { 325, -120 },
            { 525, -105 },
            { 770, 50 },
            { 940, 200 }
        },
        {
            { 150,-50 },
            { 330,-95 },
            { 530,-130 },
            { 720,-140 },
            { 900,-120 }
        }
    };
    
    /**
     * Right paths mirror the idea with negative x offsets, so those shells fly toward the left.
     */
    private final int[][][] rightPath = new int[][][]{
        {
            { -180, -50 },
            { -400, -100 },
            { -600, -120 },
            { -800, -110 },
            { -970, -70 }
        },
        {
            { -145, -30 },
            { -330, -40 },
            { -540, -30 },
            { -730, -20 },
            { -930, 25 }
        },
        {
            { -170, -90 },
            { -390, -155 },
            { -600, -150 },
            { -790, -40 },
            { -925, 120 }
        }
    };
    
    ITiledTextureRegion mTextureRegion;
    VertexBufferObjectManager mVertexBufferObjectManager;
    
    public ShellPool(ITiledTextureRegion pTextureRegion, 
            VertexBufferObjectManager pVertexBufferObjectManager) {
        // Set fields
        mTextureRegion = pTextureRegion;
        mVertexBufferObjectManager = pVertexBufferObjectManager;
    }
    
    @Override
    protected AnimatedSprite onAllocatePoolItem() {
        // New sprites start at the origin; obtainPoolItem sets the real position.
        return new AnimatedSprite(0, 0, mTextureRegion, mVertexBufferObjectManager);
    }
    
    private PathModifier.Path constructLeftPath(float pX, float pY) {
        // nextInt over the path count picks one of the three paths with equal odds; e.g. left path
        // 0 from (100, 200) gives points (215, 165) through (860, 290).
        int pathNum = random.nextInt(leftPath.length);
        // Capacity equals the point count, five, which the loop fills exactly.
        PathModifier.Path path = new PathModifier.Path(leftPath[pathNum].length);
        for (int i = 0; i < leftPath[pathNum].length; i++) {
            path.to(leftPath[pathNum][i][0] + pX, leftPath[pathNum][i][1] + pY);
        }
        return path;
    }
    
    private PathModifier.Path constructRightPath(float pX, float pY) {
        int pathNum = random.nextInt(rightPath.length);
        PathModifier.Path path = new PathModifier.Path(rightPath[pathNum].length);
        for (int i = 0; i < rightPath[pathNum].length; i++) {
            path.to(rightPath[pathNum][i][0] + pX, rightPath[pathNum][i][1] + pY);
        }
        return path;
    }
    
    /**
     * Each obtained shell is made ready for play here, whether newly allocated or recycled: scale,
     * position, looping animation, visibility and updates.
     */
    public synchronized AnimatedSprite obtainPoolItem(float pX, float pY, boolean left) {                
        final AnimatedSprite sprite = super.obtainPoolItem();
        // Set up the shell sprite
        sprite.setScale(SHELL_SCALE);
        sprite.setPosition(pX, pY);
        // Loops the animation at 40 ms per frame.
        sprite.animate(SHELL_DURATION);
        sprite.setVisible(true);
        sprite.setIgnoreUpdate(false);
        // Fly along a random path, then recycle
        sprite.registerEntityModifier(new PathModifier(1, 
                left ? constructLeftPath(pX, pY) : constructRightPath(pX, pY)) {
            @Override
            protected void onModifierFinished(IEntity pItem) {
                // Each finished flight returns its sprite to the pool; nothing else in this class
                // recycles shells.
                recyclePoolItem((AnimatedSprite) pItem);
                super.onModifierFinished(pItem);
            }
        });
        
        return sprite;
    }
    
    @Override
    protected void onHandleRecycleItem(
            final AnimatedSprite pItem) {
        super.onHandleRecycleItem(pItem);
        // Hidden and frozen at once, while clearing and detaching wait for the update thread so
        // the entity tree is not changed during iteration. A shell obtained again before then
        // is visible and left in play.
        pItem.setVisible(false);
        pItem.setIgnoreUpdate(true);
        ResourceManager.getInstance().engine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                if (pItem.isVisible()) return;
                // Clearing also drops the finished path modifier, so the next obtain starts with
                // only its new one.
                pItem.clearEntityModifiers();
                pItem.clearUpdateHandlers();
                pItem.detachSelf();
            }
        });
    }
}
