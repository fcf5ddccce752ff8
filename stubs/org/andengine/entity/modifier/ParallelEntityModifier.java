/* Stand-in for AndEngine GLES2's ParallelEntityModifier: runs its modifiers together and finishes with the last of them. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class ParallelEntityModifier extends EntityModifier {

	private final IEntityModifier[] mModifiers;

	public ParallelEntityModifier(IEntityModifier... pModifiers) {
		super(0, null);
		// Accepts an empty list or null entries; AndEngine's constructor throws
		// IllegalArgumentException for them.
		mModifiers = pModifiers;
	}

	@Override
	protected float onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
		float secondsUsed = 0;
		for (int i = 0; i < mModifiers.length; i++) {
			secondsUsed = Math.max(secondsUsed, mModifiers[i].onUpdate(pSecondsElapsed, pItem));
		}
		return secondsUsed;
	}

	@Override
	protected boolean isDone() {
		for (int i = 0; i < mModifiers.length; i++) {
			if (!mModifiers[i].isFinished()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void reset() {
		super.reset();
		for (int i = 0; i < mModifiers.length; i++) {
			mModifiers[i].reset();
		}
	}
}
