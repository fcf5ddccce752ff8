/* Stand-in for AndEngine GLES2's SurfaceGestureDetectorAdapter (SurfaceGestureDetector and BaseDetector folded in): a scene touch listener that turns horizontal flings into swipes. */
package org.andengine.input.touch.detector;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/* Feeds the touches' MotionEvents to an Android GestureDetector; a mostly horizontal fling longer than the minimum distance (view pixels) is a swipe. */
public class SurfaceGestureDetectorAdapter implements IOnSceneTouchListener {

	private final float mSwipeMinDistance;
	private final GestureDetector mGestureDetector;
	private boolean mEnabled = true;

	/* Must be made on a looper thread (the GestureDetector needs one). */
	public SurfaceGestureDetectorAdapter(Context pContext, float pSwipeMinDistance) {
		mSwipeMinDistance = pSwipeMinDistance;
		mGestureDetector = new GestureDetector(pContext, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent pMotionEventStart, MotionEvent pMotionEventEnd, float pVelocityX, float pVelocityY) {
				// Vertical flings are dropped here; AndEngine's SurfaceGestureDetector also
				// reports them as up and down swipes.
				if (pMotionEventStart == null || Math.abs(pVelocityX) <= Math.abs(pVelocityY)) {
					return false;
				}
				if (pMotionEventStart.getX() - pMotionEventEnd.getX() > mSwipeMinDistance) {
					return onSwipeLeft();
				}
				if (pMotionEventEnd.getX() - pMotionEventStart.getX() > mSwipeMinDistance) {
					return onSwipeRight();
				}
				return false;
			}
		});
	}

	public void setEnabled(boolean pEnabled) {
		mEnabled = pEnabled;
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return mEnabled && mGestureDetector.onTouchEvent(pSceneTouchEvent.getMotionEvent());
	}

	protected boolean onSwipeLeft() {
		return false;
	}

	protected boolean onSwipeRight() {
		return false;
	}
}
