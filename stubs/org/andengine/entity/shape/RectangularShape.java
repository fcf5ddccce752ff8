/* Stand-in for AndEngine GLES2's RectangularShape (Shape folded in): a width x height box; hit tests use its quad in scene coordinates. Nothing is drawn. */
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements IShape {

	private float mWidth;
	private float mHeight;

	public RectangularShape(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
		mWidth = pWidth;
		mHeight = pHeight;
		mRotationCenterX = pWidth / 2;
		mRotationCenterY = pHeight / 2;
		mScaleCenterX = pWidth / 2;
		mScaleCenterY = pHeight / 2;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(float pWidth) {
		mWidth = pWidth;
	}

	/* Corners (x0, y0, ... x3, y3) of the box in scene coordinates, through the whole parent chain. */
	private float[] getSceneQuad() {
		final float[] quad = new float[8];
		final float[] corners = { 0, 0, mWidth, 0, mWidth, mHeight, 0, mHeight };
		for (int i = 0; i < 8; i += 2) {
			final float[] point = convertLocalToSceneCoordinates(corners[i], corners[i + 1]);
			quad[i] = point[0];
			quad[i + 1] = point[1];
		}
		return quad;
	}

	/* Visibility does not matter. */
	@Override
	public boolean contains(float pX, float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	/* Separating-axis test of the two quads in scene coordinates; touching counts. Visibility does not matter. */
	@Override
	public boolean collidesWith(IShape pOtherShape) {
		final float[] quadA = getSceneQuad();
		final float[] quadB = ((RectangularShape) pOtherShape).getSceneQuad();
		return !hasSeparatingAxis(quadA, quadB) && !hasSeparatingAxis(quadB, quadA);
	}

	private static boolean hasSeparatingAxis(float[] pEdges, float[] pOther) {
		for (int i = 0; i < 8; i += 2) {
			final float axisX = -(pEdges[(i + 3) % 8] - pEdges[i + 1]);
			final float axisY = pEdges[(i + 2) % 8] - pEdges[i];
			if (axisX == 0 && axisY == 0) {
				continue;
			}
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int j = 0; j < 8; j += 2) {
				final float a = pEdges[j] * axisX + pEdges[j + 1] * axisY;
				final float b = pOther[j] * axisX + pOther[j + 1] * axisY;
				minA = Math.min(minA, a);
				maxA = Math.max(maxA, a);
				minB = Math.min(minB, b);
				maxB = Math.max(maxB, b);
			}
			if (maxA < minB || maxB < minA) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}
}
