/* Stand-in for AndEngine GLES2's Entity: position (top-left, y down), scale and rotation about their centres, alpha, children and modifiers. Nothing is drawn. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {

	private static final Comparator<IEntity> Z_INDEX_ORDER = new Comparator<IEntity>() {
		@Override
		public int compare(IEntity pA, IEntity pB) {
			return pA.getZIndex() < pB.getZIndex() ? -1 : (pA.getZIndex() == pB.getZIndex() ? 0 : 1);
		}
	};

	/* Both lists are also changed from the loading thread while frames run, so every access locks the list and the update loops re-check bounds. */
	private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
	private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
	private IEntity mParent;

	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private boolean mChildrenIgnoreUpdate;
	private int mZIndex;

	private float mX;
	private float mY;
	private float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	private float mScaleX = 1;
	private float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	private float mAlpha = 1;

	public Entity() {
		this(0, 0);
	}

	public Entity(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	// Tree

	@Override
	public boolean hasParent() {
		return mParent != null;
	}

	@Override
	public void setParent(IEntity pEntity) {
		mParent = pEntity;
	}

	public void attachChild(IEntity pEntity) {
		if (pEntity.hasParent()) {
			throw new IllegalStateException("pEntity already has a parent!");
		}
		synchronized (mChildren) {
			mChildren.add(pEntity);
		}
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(IEntity pEntity) {
		final boolean removed;
		synchronized (mChildren) {
			removed = mChildren.remove(pEntity);
		}
		if (removed) {
			pEntity.setParent(null);
		}
		return removed;
	}

	public void detachChildren() {
		final IEntity[] children;
		synchronized (mChildren) {
			children = mChildren.toArray(new IEntity[mChildren.size()]);
			mChildren.clear();
		}
		for (int i = 0; i < children.length; i++) {
			children[i].setParent(null);
		}
	}

	public boolean detachSelf() {
		final IEntity parent = mParent;
		return parent != null && parent.detachChild(this);
	}

	public int getChildCount() {
		synchronized (mChildren) {
			return mChildren.size();
		}
	}

	public IEntity getChildByIndex(int pIndex) {
		synchronized (mChildren) {
			return mChildren.get(pIndex);
		}
	}

	/* Stable ascending sort by z-index, at once. */
	public void sortChildren() {
		synchronized (mChildren) {
			Collections.sort(mChildren, Z_INDEX_ORDER);
		}
	}

	@Override
	public int getZIndex() {
		return mZIndex;
	}

	@Override
	public void setZIndex(int pZIndex) {
		mZIndex = pZIndex;
	}

	// Visibility and updates

	@Override
	public boolean isVisible() {
		return mVisible;
	}

	@Override
	public void setVisible(boolean pVisible) {
		mVisible = pVisible;
	}

	@Override
	public void setIgnoreUpdate(boolean pIgnoreUpdate) {
		mIgnoreUpdate = pIgnoreUpdate;
	}

	public void setChildrenIgnoreUpdate(boolean pChildrenIgnoreUpdate) {
		mChildrenIgnoreUpdate = pChildrenIgnoreUpdate;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (!mIgnoreUpdate) {
			onManagedUpdate(pSecondsElapsed);
		}
	}

	/* Modifiers (newest first; finished ones are dropped), then the children in order. The tree may change meanwhile: counts are taken before each loop and bounds re-checked. */
	protected void onManagedUpdate(float pSecondsElapsed) {
		for (int i = sizeOf(mEntityModifiers) - 1; i >= 0; i--) {
			final IEntityModifier modifier = elementAt(mEntityModifiers, i);
			if (modifier != null) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished()) {
					unregisterEntityModifier(modifier);
				}
			}
		}
		if (!mChildrenIgnoreUpdate) {
			final int childCount = sizeOf(mChildren);
			for (int i = 0; i < childCount; i++) {
				final IEntity child = elementAt(mChildren, i);
				if (child == null) {
					break;
				}
				child.onUpdate(pSecondsElapsed);
			}
		}
	}

	private static int sizeOf(ArrayList<?> pList) {
		synchronized (pList) {
			return pList.size();
		}
	}

	private static <T> T elementAt(ArrayList<T> pList, int pIndex) {
		synchronized (pList) {
			return pIndex < pList.size() ? pList.get(pIndex) : null;
		}
	}

	/* Nothing in the game relies on the base reset; the game's own entities replace it. */
	@Override
	public void reset() {
	}

	// Modifiers and update handlers

	public void registerEntityModifier(IEntityModifier pEntityModifier) {
		synchronized (mEntityModifiers) {
			mEntityModifiers.add(pEntityModifier);
		}
	}

	public boolean unregisterEntityModifier(IEntityModifier pEntityModifier) {
		synchronized (mEntityModifiers) {
			return mEntityModifiers.remove(pEntityModifier);
		}
	}

	public void clearEntityModifiers() {
		synchronized (mEntityModifiers) {
			mEntityModifiers.clear();
		}
	}

	/* No entity here is given update handlers, so there are none to clear. */
	public void clearUpdateHandlers() {
	}

	// Position, scale, rotation

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	@Override
	public void setX(float pX) {
		mX = pX;
	}

	@Override
	public void setY(float pY) {
		mY = pY;
	}

	@Override
	public void setPosition(float pX, float pY) {
		mX = pX;
		mY = pY;
	}

	public void setRotation(float pRotation) {
		mRotation = pRotation;
	}

	public void setRotationCenter(float pRotationCenterX, float pRotationCenterY) {
		mRotationCenterX = pRotationCenterX;
		mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return mScaleX;
	}

	@Override
	public void setScale(float pScale) {
		mScaleX = pScale;
		mScaleY = pScale;
	}

	public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
		mScaleCenterX = pScaleCenterX;
		mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(float pScaleCenterX) {
		mScaleCenterX = pScaleCenterX;
	}

	public void setScaleCenterY(float pScaleCenterY) {
		mScaleCenterY = pScaleCenterY;
	}

	/* Local to scene: scale about the scale centre, rotate (degrees, clockwise with y down) about the rotation centre, translate by (x, y); then the same for each parent. */
	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		float x = (pX - mScaleCenterX) * mScaleX + mScaleCenterX;
		float y = (pY - mScaleCenterY) * mScaleY + mScaleCenterY;
		if (mRotation != 0) {
			final double radians = Math.toRadians(mRotation);
			final float cos = (float) Math.cos(radians);
			final float sin = (float) Math.sin(radians);
			final float dx = x - mRotationCenterX;
			final float dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		x += mX;
		y += mY;
		final IEntity parent = mParent;
		return parent == null ? new float[] { x, y } : parent.convertLocalToSceneCoordinates(x, y);
	}

	/* The inverse of convertLocalToSceneCoordinates. */
	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		final IEntity parent = mParent;
		final float[] inParent = parent == null ? new float[] { pX, pY } : parent.convertSceneToLocalCoordinates(pX, pY);
		float x = inParent[0] - mX;
		float y = inParent[1] - mY;
		if (mRotation != 0) {
			final double radians = Math.toRadians(-mRotation);
			final float cos = (float) Math.cos(radians);
			final float sin = (float) Math.sin(radians);
			final float dx = x - mRotationCenterX;
			final float dy = y - mRotationCenterY;
			x = mRotationCenterX + dx * cos - dy * sin;
			y = mRotationCenterY + dx * sin + dy * cos;
		}
		x = (x - mScaleCenterX) / mScaleX + mScaleCenterX;
		y = (y - mScaleCenterY) / mScaleY + mScaleCenterY;
		return new float[] { x, y };
	}

	// Alpha and colour (only alpha is kept)

	public float getAlpha() {
		return mAlpha;
	}

	@Override
	public void setAlpha(float pAlpha) {
		mAlpha = pAlpha;
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
	}

	public void setColor(Color pColor) {
		mAlpha = pColor.getAlpha();
	}
}
