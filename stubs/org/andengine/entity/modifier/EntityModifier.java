/* Stand-in for AndEngine GLES2's modifier base (EntityModifier, BaseModifier and the duration and span modifiers folded in). */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/* The first update applies the start value, then time runs; the last update applies exactly the end value, finishes and calls onModifierFinished once. */
public abstract class EntityModifier implements IEntityModifier {

	private final float mDuration;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;
	private boolean mStarted;
	private boolean mFinished;

	/* A null ease function is linear. */
	protected EntityModifier(float pDuration, IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mEaseFunction = pEaseFunction;
	}

	@Override
	public float onUpdate(float pSecondsElapsed, IEntity pItem) {
		if (mFinished) {
			return 0;
		}
		if (!mStarted) {
			mStarted = true;
			onSetValue(pItem, 0);
		}
		final float secondsUsed = onManagedUpdate(pSecondsElapsed, pItem);
		if (isDone()) {
			mFinished = true;
			onModifierFinished(pItem);
		}
		return secondsUsed;
	}

	/* Moves time on by up to pSecondsElapsed and applies the value for it; returns the seconds used. */
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		final float remaining = mDuration - mSecondsElapsed;
		if (pSecondsElapsed < remaining) {
			mSecondsElapsed += pSecondsElapsed;
			onSetValue(pItem, mEaseFunction == null ? mSecondsElapsed / mDuration : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
			return pSecondsElapsed;
		}
		mSecondsElapsed = mDuration;
		onSetValue(pItem, 1);
		return remaining;
	}

	protected boolean isDone() {
		return mSecondsElapsed >= mDuration;
	}

	/* Applies the value at pPercentage of the change (0 start, 1 end). */
	protected void onSetValue(IEntity pItem, float pPercentage) {
	}

	/* Exactly pFrom at 0 and exactly pTo at 1. */
	protected static float valueAt(float pFrom, float pTo, float pPercentage) {
		return pFrom * (1 - pPercentage) + pTo * pPercentage;
	}

	@Override
	public boolean isFinished() {
		return mFinished;
	}

	@Override
	public void reset() {
		mSecondsElapsed = 0;
		mStarted = false;
		mFinished = false;
	}

	/* No other listeners are registered, so there is nobody further to tell. */
	protected void onModifierFinished(IEntity pItem) {
	}
}
