/* Stand-in for AndEngine GLES2's PathModifier: moves the position through the path's points at constant speed. */
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/* Each segment's time is proportional to its length and the ease is applied per segment; it starts on point 0 and ends exactly on the last point. */
public class PathModifier extends EntityModifier {

	private final Path mPath;
	private final IEaseFunction mSegmentEaseFunction;

	public PathModifier(float pDuration, Path pPath) {
		this(pDuration, pPath, null);
	}

	public PathModifier(float pDuration, Path pPath, IEaseFunction pEaseFunction) {
		super(pDuration, null);
		mPath = pPath;
		mSegmentEaseFunction = pEaseFunction;
	}

	@Override
	protected void onSetValue(IEntity pItem, float pPercentage) {
		final float[] xs = mPath.mCoordinatesX;
		final float[] ys = mPath.mCoordinatesY;
		final int last = mPath.mIndex - 1;
		if (pPercentage >= 1) {
			pItem.setPosition(xs[last], ys[last]);
			return;
		}
		float total = 0;
		for (int i = 0; i < last; i++) {
			total += mPath.getSegmentLength(i);
		}
		float distance = pPercentage * total;
		int segment = 0;
		while (segment < last - 1 && distance > mPath.getSegmentLength(segment)) {
			distance -= mPath.getSegmentLength(segment);
			segment++;
		}
		final float length = mPath.getSegmentLength(segment);
		float segmentPercentage = length == 0 ? 1 : Math.min(1, distance / length);
		if (mSegmentEaseFunction != null) {
			segmentPercentage = mSegmentEaseFunction.getPercentage(segmentPercentage, 1);
		}
		pItem.setPosition(valueAt(xs[segment], xs[segment + 1], segmentPercentage), valueAt(ys[segment], ys[segment + 1], segmentPercentage));
	}

	public static class Path {

		private final float[] mCoordinatesX;
		private final float[] mCoordinatesY;
		private int mIndex;

		public Path(int pLength) {
			mCoordinatesX = new float[pLength];
			mCoordinatesY = new float[pLength];
		}

		public Path to(float pX, float pY) {
			mCoordinatesX[mIndex] = pX;
			mCoordinatesY[mIndex] = pY;
			mIndex++;
			return this;
		}

		/* The capacity, not the number of points added so far. */
		public int getSize() {
			return mCoordinatesX.length;
		}

		private float getSegmentLength(int pIndex) {
			final float dx = mCoordinatesX[pIndex + 1] - mCoordinatesX[pIndex];
			final float dy = mCoordinatesY[pIndex + 1] - mCoordinatesY[pIndex];
			return (float) Math.sqrt(dx * dx + dy * dy);
		}
	}
}
