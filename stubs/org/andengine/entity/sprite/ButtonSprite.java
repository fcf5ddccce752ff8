/* Stand-in for AndEngine GLES2's ButtonSprite: tile 0 normal, 1 pressed, 2 disabled (0 when there are two tiles); clicks on UP after DOWN; takes no touch while invisible. Nothing is drawn. */
package org.andengine.entity.sprite;

import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class ButtonSprite extends TiledSprite {

	private static final int STATE_NORMAL = 0;
	private static final int STATE_PRESSED = 1;
	private static final int STATE_DISABLED = 2;

	private final OnClickListener mOnClickListener;
	private boolean mEnabled = true;
	private int mState = STATE_NORMAL;

	public ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, null);
	}

	public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion, pPressedTextureRegion), pVertexBufferObjectManager, pOnClickListener);
	}

	public ButtonSprite(float pX, float pY, ITextureRegion pNormalTextureRegion, ITextureRegion pPressedTextureRegion, ITextureRegion pDisabledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		this(pX, pY, new TiledTextureRegion(pNormalTextureRegion.getTexture(), pNormalTextureRegion, pPressedTextureRegion, pDisabledTextureRegion), pVertexBufferObjectManager, pOnClickListener);
	}

	private ButtonSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, OnClickListener pOnClickListener) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
		mOnClickListener = pOnClickListener;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
		if (!pEnabled) {
			changeState(STATE_DISABLED);
		} else if (mState == STATE_DISABLED) {
			changeState(STATE_NORMAL);
		}
	}

	/**
	 * Only mState records the state, because TiledSprite's setCurrentTileIndex is empty in these
	 * stubs; AndEngine's switches the tile that is shown.
	 */
	private void changeState(int pState) {
		mState = pState;
		if (pState == STATE_DISABLED && getTileCount() <= STATE_DISABLED) {
			setCurrentTileIndex(STATE_NORMAL);
		} else {
			setCurrentTileIndex(pState);
		}
	}

	@Override
	public boolean contains(float pX, float pY) {
		return isVisible() && super.contains(pX, pY);
	}

	/* Always consumes the touch, even while disabled. */
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		final int action = pSceneTouchEvent.getAction();
		if (!mEnabled) {
			changeState(STATE_DISABLED);
		} else if (action == TouchEvent.ACTION_DOWN) {
			changeState(STATE_PRESSED);
		} else if (action == TouchEvent.ACTION_CANCEL || !contains(pSceneTouchEvent.getX(), pSceneTouchEvent.getY())) {
			changeState(STATE_NORMAL);
		} else if (action == TouchEvent.ACTION_UP && mState == STATE_PRESSED) {
			changeState(STATE_NORMAL);
			if (mOnClickListener != null) {
				mOnClickListener.onClick(this, pTouchAreaLocalX, pTouchAreaLocalY);
			}
		}
		return true;
	}

	public interface OnClickListener {

		void onClick(ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY);
	}
}
