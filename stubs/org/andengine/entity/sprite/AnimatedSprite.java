/* Stand-in for AndEngine GLES2's AnimatedSprite: steps through tiles by frame durations (ms) while it is updated. Nothing is drawn. */
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {

	private static final int LOOP_CONTINUOUS = -1;

	private boolean mAnimationRunning;
	private long[] mFrameDurations;
	/* Tile of each frame; null means frame i shows tile i. */
	private int[] mFrames;
	private boolean mLoop;
	private IAnimationListener mAnimationListener;
	private int mCurrentFrame;
	private float mCurrentFrameMillis;

	public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(long pFrameDurationEach) {
		animate(pFrameDurationEach, true, null);
	}

	public void animate(long pFrameDurationEach, boolean pLoop, IAnimationListener pAnimationListener) {
		final long[] frameDurations = new long[getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		startAnimation(frameDurations, null, pLoop, pAnimationListener);
	}

	public void animate(long[] pFrameDurations) {
		startAnimation(pFrameDurations, null, true, null);
	}

	public void animate(long[] pFrameDurations, int[] pFrames, boolean pLoop) {
		startAnimation(pFrameDurations, pFrames, pLoop, null);
	}

	/* Replaces any running animation and shows its first frame. */
	private void startAnimation(long[] pFrameDurations, int[] pFrames, boolean pLoop, IAnimationListener pAnimationListener) {
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mLoop = pLoop;
		mAnimationListener = pAnimationListener;
		mCurrentFrame = 0;
		mCurrentFrameMillis = 0;
		mAnimationRunning = true;
		// TiledSprite's setCurrentTileIndex is empty in these stubs, so the animation only moves
		// its frame counters and calls the listener; AndEngine's switches the tile that is shown.
		setCurrentTileIndex(tileOf(0));
		if (pAnimationListener != null) {
			pAnimationListener.onAnimationStarted(this, pLoop ? LOOP_CONTINUOUS : 0);
		}
	}

	/* Freezes on the current tile. */
	public void stopAnimation() {
		mAnimationRunning = false;
	}

	private int tileOf(int pFrame) {
		return mFrames == null ? pFrame : mFrames[pFrame];
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (mAnimationRunning) {
			mCurrentFrameMillis += pSecondsElapsed * 1000;
			while (mAnimationRunning && mCurrentFrameMillis >= mFrameDurations[mCurrentFrame]) {
				mCurrentFrameMillis -= mFrameDurations[mCurrentFrame];
				final IAnimationListener listener = mAnimationListener;
				final int oldFrame = mCurrentFrame;
				if (mCurrentFrame < mFrameDurations.length - 1) {
					mCurrentFrame++;
				} else if (mLoop) {
					mCurrentFrame = 0;
					if (listener != null) {
						listener.onAnimationLoopFinished(this, LOOP_CONTINUOUS, LOOP_CONTINUOUS);
					}
				} else {
					/* The last frame's time is over: the animation ends on it. */
					mAnimationRunning = false;
					if (listener != null) {
						listener.onAnimationLoopFinished(this, 0, 0);
						listener.onAnimationFinished(this);
					}
					break;
				}
				setCurrentTileIndex(tileOf(mCurrentFrame));
				if (listener != null) {
					listener.onAnimationFrameChanged(this, oldFrame, mCurrentFrame);
				}
			}
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	public interface IAnimationListener {

		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
