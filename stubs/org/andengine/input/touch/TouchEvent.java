/* Stand-in for AndEngine GLES2's TouchEvent: one pointer's action at a point in scene coordinates, with the MotionEvent it came from. */
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {

	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private final int mAction;
	private final int mPointerID;
	private final float mX;
	private final float mY;
	private final MotionEvent mMotionEvent;

	public TouchEvent(int pAction, int pPointerID, float pX, float pY, MotionEvent pMotionEvent) {
		mAction = pAction;
		mPointerID = pPointerID;
		mX = pX;
		mY = pY;
		mMotionEvent = pMotionEvent;
	}

	public int getAction() {
		return mAction;
	}

	public int getPointerID() {
		return mPointerID;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public MotionEvent getMotionEvent() {
		return mMotionEvent;
	}
}
