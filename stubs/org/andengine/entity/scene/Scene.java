/* Stand-in for AndEngine GLES2's Scene: the root entity the engine updates, with touch areas, a touch listener and per-pointer bindings. Nothing is drawn. */
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.HashMap;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {

	/* Registered from the loading thread too, so every access locks the list. */
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private final HashMap<Integer, ITouchArea> mTouchAreaBindings = new HashMap<Integer, ITouchArea>();
	private final HashMap<Integer, IOnSceneTouchListener> mOnSceneTouchListenerBindings = new HashMap<Integer, IOnSceneTouchListener>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mOnSceneTouchListenerBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private boolean mTouchAreaBindingOnActionMoveEnabled;

	public void registerTouchArea(ITouchArea pTouchArea) {
		synchronized (mTouchAreas) {
			mTouchAreas.add(pTouchArea);
		}
	}

	public boolean unregisterTouchArea(ITouchArea pTouchArea) {
		synchronized (mTouchAreas) {
			return mTouchAreas.remove(pTouchArea);
		}
	}

	public void clearTouchAreas() {
		synchronized (mTouchAreas) {
			mTouchAreas.clear();
		}
	}

	public void setOnSceneTouchListener(IOnSceneTouchListener pOnSceneTouchListener) {
		mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setOnSceneTouchListenerBindingOnActionDownEnabled(boolean pEnabled) {
		mOnSceneTouchListenerBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionDownEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionDownEnabled = pEnabled;
	}

	public void setTouchAreaBindingOnActionMoveEnabled(boolean pEnabled) {
		mTouchAreaBindingOnActionMoveEnabled = pEnabled;
	}

	/* Called by the Engine. A pointer bound to the listener or to an area goes there first; otherwise the areas are tried in
	 * registration order (contains on scene coordinates, then onAreaTouched with local ones), then the listener. */
	public boolean onSceneTouchEvent(TouchEvent pSceneTouchEvent) {
		final int action = pSceneTouchEvent.getAction();
		final int pointerID = pSceneTouchEvent.getPointerID();
		final boolean down = action == TouchEvent.ACTION_DOWN;
		final boolean ends = action == TouchEvent.ACTION_UP || action == TouchEvent.ACTION_CANCEL;
		if (!down) {
			final IOnSceneTouchListener boundListener = mOnSceneTouchListenerBindings.get(pointerID);
			if (boundListener != null) {
				if (ends) {
					mOnSceneTouchListenerBindings.remove(pointerID);
				}
				if (boundListener.onSceneTouchEvent(this, pSceneTouchEvent)) {
					return true;
				}
			}
			final ITouchArea boundArea = mTouchAreaBindings.get(pointerID);
			if (boundArea != null) {
				if (ends) {
					mTouchAreaBindings.remove(pointerID);
				}
				if (onAreaTouchEvent(pSceneTouchEvent, boundArea)) {
					return true;
				}
			}
		}

		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final int touchAreaCount;
		synchronized (mTouchAreas) {
			touchAreaCount = mTouchAreas.size();
		}
		for (int i = 0; i < touchAreaCount; i++) {
			final ITouchArea touchArea;
			synchronized (mTouchAreas) {
				if (i >= mTouchAreas.size()) {
					break;
				}
				touchArea = mTouchAreas.get(i);
			}
			if (touchArea.contains(x, y) && onAreaTouchEvent(pSceneTouchEvent, touchArea)) {
				if ((down && mTouchAreaBindingOnActionDownEnabled) || (action == TouchEvent.ACTION_MOVE && mTouchAreaBindingOnActionMoveEnabled)) {
					mTouchAreaBindings.put(pointerID, touchArea);
				}
				return true;
			}
		}

		final IOnSceneTouchListener listener = mOnSceneTouchListener;
		if (listener != null && listener.onSceneTouchEvent(this, pSceneTouchEvent)) {
			if (down && mOnSceneTouchListenerBindingOnActionDownEnabled) {
				mOnSceneTouchListenerBindings.put(pointerID, listener);
			}
			return true;
		}
		return false;
	}

	private boolean onAreaTouchEvent(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}
}
